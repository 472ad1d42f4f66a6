/*
 * Plain holder for one model entry with brand and type strings, brand1 and type1 strings, setId, a
 * model name, and numeric brandId and yoTypeId. Each getter and setter reads or writes its field
 * directly, with no validation, defaults or conversion.
 */
package com.yo.tv.database.remote;

public class Model {
    private String brand;
    private String type;
    private String brand1;
    private int setId;
    private String model;
    private long brandId;
    /**
     * Declared long, while DeviceType declares its yoTypeId as int. Copying this value into
     * DeviceType.setYoTypeId needs an explicit (int) cast, which drops high bits for values beyond
     * int range.
     */
    private long yoTypeId;
    private String type1;

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getBrand1() {
        return brand1;
    }

    public void setBrand1(String brand1) {
        this.brand1 = brand1;
    }

    public int getSetId() {
        return setId;
    }

    public void setSetId(int setId) {
        this.setId = setId;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public long getBrandId() {
        return brandId;
    }

    public void setBrandId(long brandId) {
        this.brandId = brandId;
    }

    public long getYoTypeId() {
        return yoTypeId;
    }

    public void setYoTypeId(long yoTypeId) {
        this.yoTypeId = yoTypeId;
    }

    public String getType1() {
        return type1;
    }

    public void setType1(String type1) {
        this.type1 = type1;
    }
}

/*
 * Plain holder that pairs an int yoTypeId with a type string; its accessors store and return the
 * values unchanged.
 */
package com.yo.tv.database.remote;

public class DeviceType {

    private int yoTypeId;
    private String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getYoTypeId() {
        return yoTypeId;
    }

    public void setYoTypeId(int yoTypeId) {
        this.yoTypeId = yoTypeId;
    }
}

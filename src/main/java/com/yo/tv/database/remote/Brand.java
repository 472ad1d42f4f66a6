/*
 * Holds one brand entry (its name, numeric id and sort position) with plain getters and setters,
 * and flattens it to and from an Android Parcel so it can be passed between components.
 */
package com.yo.tv.database.remote;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A maker of remote-controlled devices, as listed by the IR-code service for a device type.
 */
public class Brand implements Parcelable {

    private String brand;
    private long brandId;

    /**
     * Position in the brand list; the most common brands come first.
     */
    private long sortOrder;

    public Brand() {
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public long getBrandId() {
        return brandId;
    }

    public void setBrandId(long brandId) {
        this.brandId = brandId;
    }

    public long getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(long sortOrder) {
        this.sortOrder = sortOrder;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(brand);
        dest.writeLong(brandId);
        dest.writeLong(sortOrder);
    }

    /**
     * Reads the fields in the order writeToParcel writes them (name, then id, then sort order);
     * changing one order without the other would swap the two long values.
     */
    protected Brand(Parcel in) {
        brand = in.readString();
        brandId = in.readLong();
        sortOrder = in.readLong();
    }

    /**
     * Android looks up this static CREATOR field by name to rebuild Brand objects and arrays from
     * a Parcel.
     */
    public static final Creator<Brand> CREATOR = new Creator<Brand>() {
        @Override
        public Brand createFromParcel(Parcel in) {
            return new Brand(in);
        }

        @Override
        public Brand[] newArray(int size) {
            return new Brand[size];
        }
    };
}

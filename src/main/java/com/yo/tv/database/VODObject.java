/*
 * A Parcelable value describing one video-on-demand provider link for a title. One constructor
 * takes a three-part string array (provider id, new flag, link id) and copies details from the
 * matching provider in a given list. When there is no match, it falls back to splitting the
 * provider id. The Parcel constructor and writeToParcel must read and write the same fields in the
 * same order.
 */
package com.yo.tv.database;

import android.os.Parcel;
import android.os.Parcelable;

import com.yo.tv.database.model.VODProvider;

import java.util.ArrayList;

public class VODObject implements Parcelable {

    private String vODLink;
    private String country;
    private String vODAppUri;
    private String gPStoreUri;
    private String vODLogo;
    private String vODProviderId;
    private String vODProvider;
    private boolean newVOD;
    private String vODLinkId;
    private boolean isSelected;
    private int sortOrder;
    private String vODType;
    private boolean isPaid;

    public VODObject() {

    }

    /**
     * Must read fields in exactly the order writeToParcel writes them. Booleans travel as single
     * bytes, and any non-zero byte means true.
     */
    public VODObject(Parcel in) {
        vODLink = in.readString();
        country = in.readString();
        vODAppUri = in.readString();
        gPStoreUri = in.readString();
        vODLogo = in.readString();
        vODProviderId = in.readString();
        vODProvider = in.readString();
        newVOD = in.readByte() != 0;
        vODLinkId = in.readString();
        isSelected = in.readByte() != 0;
        sortOrder = in.readInt();
        vODType = in.readString();
        isPaid = in.readByte() != 0;
    }

    /**
     * vodInfo must have at least three elements. Element 1 equal to "1" marks the link as new, and
     * any other value marks it as not new.
     */
    public VODObject(String[] vodInfo, ArrayList<VODProvider> vodProvidersObject) {
        vODProviderId = vodInfo[0];
        setNewVOD(vodInfo[1].equals("1"));
        setVODLinkId(vodInfo[2]);

        VODProvider vodProviderObject = null;
        // Linear search for the first provider with a matching id. Setting i to the size ends the
        // loop at that first match.
        for (int i = 0; i < vodProvidersObject.size(); i++) {
            if (vodProvidersObject.get(i).getvodProviderId().equals(vODProviderId)) {
                vodProviderObject = vodProvidersObject.get(i);
                i = vodProvidersObject.size();
            }
        }

        if (vodProviderObject != null) {
            country = vodProviderObject.getCountry();
            vODAppUri = vodProviderObject.getVodAppURI();
            gPStoreUri = vodProviderObject.getGooglePlayStoreUrl();
            vODLogo = vodProviderObject.getVodLogoUrl();
            vODProvider = vodProviderObject.getVodProviderName();
            setSelected(vodProviderObject.isChecked());
            setSortOrder(vodProviderObject.getSortOrder());
            setvODType(vodProviderObject.getVODType());
            // A provider counts as paid only when its type is exactly "purch".
            setPaid(vodProviderObject.getVODType().equals("purch"));
        } else {
            // Fallback when no provider matches. "AB-Foo" gives country "AB" and provider "Foo".
            // The id needs at least one hyphen for index 1 to exist, and any pieces after the
            // second one are dropped.
            String[] countryAndProvider = vODProviderId.split("-");
            country = countryAndProvider[0];
            vODProvider = countryAndProvider[1];
            setSelected(false);
            // Unmatched providers get a fixed sort order of 10000 and are not selected, not paid
            // and typeless.
            setSortOrder(10000);
            setvODType(null);
            setPaid(false);
        }
    }

    public boolean isPaid() {
        return isPaid;
    }

    public void setPaid(boolean paid) {
        isPaid = paid;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public boolean isNewVOD() {
        return newVOD;
    }

    public void setNewVOD(boolean newVOD) {
        this.newVOD = newVOD;
    }

    public String getVODLinkId() {
        return vODLinkId;
    }

    public void setVODLinkId(String vODLinkId) {
        this.vODLinkId = vODLinkId;
    }

    public String getvODType() {
        return vODType;
    }

    public void setvODType(String vODType) {
        this.vODType = vODType;
    }

    public boolean isAmazon() {
        // Case-sensitive substring test on the provider id.
        return vODProviderId.contains("Amazon");
    }

    public String getvODLink() {
        return vODLink;
    }

    public void setvODLink(String vODLink) {
        this.vODLink = vODLink;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getvODAppUri() {
        return vODAppUri;
    }

    public void setvODAppUri(String vODAppUri) {
        this.vODAppUri = vODAppUri;
    }

    public String getgPStoreUri() {
        return gPStoreUri;
    }

    public void setgPStoreUri(String gPStoreUri) {
        this.gPStoreUri = gPStoreUri;
    }

    public String getvODLogo() {
        return vODLogo;
    }

    public void setvODLogo(String vODLogo) {
        this.vODLogo = vODLogo;
    }

    public String getvODProviderId() {
        return vODProviderId;
    }

    public void setvODProviderId(String vODProviderId) {
        this.vODProviderId = vODProviderId;
    }

    public String getvODProvider() {
        return vODProvider;
    }

    public void setvODProvider(String vODProvider) {
        this.vODProvider = vODProvider;
    }

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the contract the Parcel constructor reads back.
        dest.writeString(vODLink);
        dest.writeString(country);
        dest.writeString(vODAppUri);
        dest.writeString(gPStoreUri);
        dest.writeString(vODLogo);
        dest.writeString(vODProviderId);
        dest.writeString(vODProvider);
        dest.writeByte((byte) (newVOD ? 1 : 0));
        dest.writeString(vODLinkId);
        dest.writeByte((byte) (isSelected ? 1 : 0));
        dest.writeInt(sortOrder);
        dest.writeString(vODType);
        dest.writeByte((byte) (isPaid ? 1 : 0));
    }

    /**
     * Android calls this creator to rebuild VODObject instances and arrays from a Parcel.
     */
    public static final Parcelable.Creator<VODObject> CREATOR
            = new Parcelable.Creator<VODObject>() {
        public VODObject createFromParcel(Parcel in) {
            return new VODObject(in);
        }

        public VODObject[] newArray(int size) {
            return new VODObject[size];
        }
    };
}

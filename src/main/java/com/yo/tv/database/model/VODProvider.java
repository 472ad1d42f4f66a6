/*
 * Describes one video-on-demand provider that Jackson reads from JSON, that ActiveAndroid stores
 * as a row of the VODProvider table, and that can be sent between Android components as a Parcel.
 * The static queries share one filter: rows the user has checked whose country is either the saved
 * forcedCountry preference or the value "xx". Saving a row with the same vodProviderId as a stored
 * one replaces that row instead of adding a duplicate. Equality and hashing depend on
 * vodProviderId alone, so two instances with the same id match in collections even when their
 * other fields differ.
 */
package com.yo.tv.database.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.yo.tv.Singleton;
import com.yo.tv.utils.SharedPreferencesUtil;

import java.util.List;

@Table(name = "VODProvider")
@JsonIgnoreProperties(ignoreUnknown = true)
public class VODProvider extends Model implements Parcelable {

    /**
     * Unique and indexed; a conflicting insert replaces the existing row with this id, so saving a
     * freshly fetched provider again updates its row.
     */
    @Column(name = "vodProviderId", index = true, onUniqueConflict = Column.ConflictAction.REPLACE, unique = true)
    @JsonProperty(value = "Id")
    private String vodProviderId;

    @Column(name = "Country")
    @JsonProperty(value = "Country")
    private String country;

    @Column(name = "VODProviderName")
    @JsonProperty(value = "VODProviderName")
    private String vodProviderName;

    @Column(name = "VODProviderShortName")
    @JsonProperty(value = "VODProviderShortName")
    private String vodProviderShortName;

    @Column(name = "VODLogoUrl")
    @JsonProperty(value = "VODLogoURL")
    private String vodLogoUrl;

    @Column(name = "VODAppURI")
    @JsonProperty(value = "VOD_App_URI")
    private String vodAppURI;

    @Column(name = "GooglePlayStoreUrl")
    @JsonProperty(value = "GooglePlayStoreURL")
    private String googlePlayStoreUrl;

    @Column(name = "UriSchema_Android")
    @JsonProperty(value = "URIBase_Android")
    private String uriSchema;

    /**
     * User selection flag. It is stored in a column but has no JsonProperty key, starts false, and
     * drives both the enabled queries and the ordering in getAllVods.
     */
    @Column(name = "checked")
    private boolean checked = false;

    @Column(name = "VODBannerURL")
    @JsonProperty(value = "VODBannerURL")
    private String vodBannerURL;

    @Column(name = "VODType")
    @JsonProperty(value = "VODType")
    private String vODType;

    @Column(name = "SortOrder")
    @JsonProperty(value = "SortOrder")
    private int sortOrder;

    @Column(name = "MsoId")
    @JsonProperty(value = "MsoId")
    private String msoId;

    @Column(name = "MsoRegionId")
    @JsonProperty(value = "MsoRegionId")
    private String msoRegionId;

    /**
     * Numeric id read from the JSON key VodProviderId. It is kept apart from the string
     * vodProviderId, which is the one that equals, hashCode and the unique column use.
     */
    @Column(name = "vodProviderIdInt")
    @JsonProperty(value = "VodProviderId")
    private int vodProviderIdInt;

    /**
     * Neither a column nor part of the Parcel, so it is false again after loading from the table
     * or unparceling, and the caller must set it each time.
     */
    private boolean installed = false;

    public boolean isInstalled() {
        return installed;
    }

    public void setInstalled(boolean installed) {
        this.installed = installed;
    }

    public String getVodBannerURL() {
        return vodBannerURL;
    }

    public void setVodBannerURL(String vodBannerURL) {
        this.vodBannerURL = vodBannerURL;
    }

    public String getVODType() {
        return vODType;
    }

    public void setvODType(String vODType) {
        this.vODType = vODType;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public String getMsoId() {
        return msoId;
    }

    public void setMsoId(String msoId) {
        this.msoId = msoId;
    }

    public String getMsoRegionId() {
        return msoRegionId;
    }

    public void setMsoRegionId(String msoRegionId) {
        this.msoRegionId = msoRegionId;
    }

    public int getVodProviderIdInt() {
        return vodProviderIdInt;
    }

    public void setVodProviderIdInt(int vodProviderIdInt) {
        this.vodProviderIdInt = vodProviderIdInt;
    }

    public VODProvider() {
    }

    /**
     * Reads in the same order writeToParcel writes; checked comes back from a single byte, where
     * any non-zero value means true.
     */
    private VODProvider(Parcel in) {
        vodProviderId = in.readString();
        country = in.readString();
        vodProviderName = in.readString();
        vodProviderShortName = in.readString();
        vodLogoUrl = in.readString();
        vodAppURI = in.readString();
        googlePlayStoreUrl = in.readString();
        uriSchema = in.readString();
        checked =  in.readByte() != 0;
        vodBannerURL = in.readString();
        vODType = in.readString();
        sortOrder = in.readInt();
        msoId = in.readString();
        msoRegionId = in.readString();
        vodProviderIdInt = in.readInt();
    }

    public static final Creator<VODProvider> CREATOR = new Creator<VODProvider>() {
        @Override
        public VODProvider createFromParcel(Parcel in) {
            return new VODProvider(in);
        }

        @Override
        public VODProvider[] newArray(int size) {
            return new VODProvider[size];
        }
    };

    /**
     * Reads the forcedCountry preference again on every call, so a changed country takes effect at
     * the next query; rows marked "xx" match whatever the preference holds.
     */
    public static List<VODProvider> getEnabledVods()
    {
        List<VODProvider> providers = new Select().
                from(VODProvider.class)
                .where("checked = ? AND (country = ? OR country = ?)", true,SharedPreferencesUtil.loadPreferenceString("forcedCountry", Singleton.getInstance().getContext()),"xx")
                .execute();

        return providers;
    }


    /**
     * Uses the same where clause as getEnabledVods, so with unchanged data and preference the
     * count equals that list's size.
     */
    public static int countEnabledVods()
    {
        int count = new Select().
                from(VODProvider.class)
                .where("checked = ? AND (country = ? OR country = ?)", true,SharedPreferencesUtil.loadPreferenceString("forcedCountry", Singleton.getInstance().getContext()),"xx")
                .count();
        return count;
    }

    public static List<VODProvider> getAllVods()
    {
        // Checked providers come first, because stored true values sort above false ones under
        // desc; within each group, rows are ordered by provider name ascending.
        return  new Select().from(VODProvider.class).orderBy("checked desc, VODProviderName asc").execute();
    }

    public static void deleteAllVods()
    {
        // Removes every row of the table, the user's checked selections included.
        new Delete().from(VODProvider.class).execute();
    }


    public String getvodProviderId() {
        return vodProviderId;
    }

    public void setvodProviderId(String VODProviderId) {
        this.vodProviderId = VODProviderId;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getVodProviderName() {
        return vodProviderName;
    }

    public void setVodProviderName(String vodProviderName) {
        this.vodProviderName = vodProviderName;
    }

    public String getVodProviderShortName() {
        return vodProviderShortName;
    }

    public void setVodProviderShortName(String vodProviderShortName) {
        this.vodProviderShortName = vodProviderShortName;
    }

    public String getVodLogoUrl() {
        return vodLogoUrl;
    }

    public void setVodLogoUrl(String vodLogoUrl) {
        this.vodLogoUrl = vodLogoUrl;
    }

    public String getVodAppURI() {
        return vodAppURI;
    }

    public void setVodAppURI(String vodAppURI) {
        this.vodAppURI = vodAppURI;
    }

    public String getGooglePlayStoreUrl() {
        return googlePlayStoreUrl;
    }

    public void setGooglePlayStoreUrl(String googlePlayStoreUrl) {
        this.googlePlayStoreUrl = googlePlayStoreUrl;
    }

    public String getUriSchema() {
        return uriSchema;
    }

    public void setUriSchema(String uriSchema) {
        this.uriSchema = uriSchema;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
public int describeContents() {
        return 0;
        }

@Override
public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(vodProviderId);
        dest.writeString(country);
        dest.writeString(vodProviderName);
        dest.writeString(vodProviderShortName);
        dest.writeString(vodLogoUrl);
        dest.writeString(vodAppURI);
        dest.writeString(googlePlayStoreUrl);
        dest.writeString(uriSchema);
        // The flag is stored as 1 or 0 in one byte and read back by testing for non-zero.
        dest.writeByte((byte) (checked ? 1 : 0));
        dest.writeString(vodBannerURL);
        dest.writeString(vODType);
        dest.writeInt(sortOrder);
        // Same order as the Parcel constructor reads them
        dest.writeString(msoId);
        dest.writeString(msoRegionId);
        dest.writeInt(vodProviderIdInt);
        }

@Override
public boolean equals(Object obj) {
        // Two providers are equal when their vodProviderId strings match; an object of any other
        // type is never equal.
        if ( obj instanceof VODProvider)
        {
        VODProvider vc = (VODProvider) obj;
        return vc.getvodProviderId().equals(this.getvodProviderId());
        }
        return false;
        }

@Override
public int hashCode() {
        // Consistent with equals: derived only from vodProviderId.
        return vodProviderId == null ? 0 : vodProviderId.hashCode();
        }

}

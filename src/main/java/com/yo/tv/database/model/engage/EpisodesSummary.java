/*
 * Holds a series-level episode-guide summary that Jackson fills from JSON, ignoring unknown keys,
 * and that also acts as a display panel: getView hands it to ReworkedEngageBuilder together with
 * an EpisodeGuideHolder built from the layout that getViewHolderLayoutId names. The display year
 * ties the text getters to the year fields. get_DisplayYear falls back to the start and end years
 * when no display string is set, and set_StartEndYear derives those years from the display string,
 * so it must run after that string is set. Instances cross component boundaries as a Parcel, and
 * the private constructor reads fields in exactly the order writeToParcel writes them.
 */
package com.yo.tv.database.model.engage;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.yo.tv.R;
import com.yo.tv.Singleton;
import com.yo.tv.database.model.SeasonItem;
import com.yo.tv.utils.ReworkedEngageBuilder;
import com.yo.tv.utils.Util;
import com.yo.tv.utils.ViewUtils;
import com.yo.tv.viewHolders.reworkedEngageHolders.EngagePanel;
import com.yo.tv.viewHolders.reworkedEngageHolders.EpisodeGuideHolder;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class EpisodesSummary implements EngagePanel {


    private static final String TAG = EpisodesSummary.class.getSimpleName();

    @JsonProperty("SeriesId")
    private int _seriesId;
    @JsonProperty("LongTitle")
    private String _LongTitle;
    @JsonProperty("RecordLanguage")
    private String _recordLanguage;
    @JsonProperty("ProviderId")
    private String _ProviderId;
    @JsonProperty("Rating_Series_Average")
    private double _Rating_Series_Average;
    @JsonProperty("TotalSeasons")
    private int _TotalSeasons;
    @JsonProperty("EpisodeTotal")
    private int _EpisodeTotal;
    @JsonProperty("CountEpisodes")
    private int _CountEpisodes;
    @JsonProperty("TotalEpisodes")
    private int _TotalEpisodes;
    @JsonProperty("StartYear")
    private int _StartYear;
    @JsonProperty("EndYear")
    private int _EndYear;
    private int maxEpisodes;
    private String _entityKey;
    private int _id;

    @JsonProperty("vw_EngagePanels_Series_Seasons")
    private ArrayList<SeasonItem> seasonItems;

    /**
     * Has no accessor in this class; it is only carried through the Parcel round trip.
     */
    private int currentSeason;

    // Region Ids
    private String regionId;

    // date in String
    @JsonProperty("DisplayYear")
    private String _displayYear;

    /**
     * Written to the Parcel as a single byte, 1 for true and 0 for false.
     */
    private boolean refreshEpisodeGuide;

    public boolean isRefreshEpisodeGuide() {
        return refreshEpisodeGuide;
    }


    public void setRefreshEpisodeGuide(boolean refreshEpisodeGuide) {
        this.refreshEpisodeGuide = refreshEpisodeGuide;
    }


    public String get_DisplayYear() {
        // A null display string yields the two year ints joined by a hyphen, so 2005 and 2013 give
        // "2005-2013", and unset years give "0-0". An empty but non-null string is returned
        // unchanged.
        return _displayYear == null ? _StartYear + "-" + _EndYear : _displayYear;
    }


    public void set_DisplayYear(String _displayYear) {
        this._displayYear = _displayYear;
    }


    public int get_seriesId() {
        return _seriesId;
    }

    public void set_seriesId(int _seriedId) {
        this._seriesId = _seriedId;
    }

    public String get_seriesIdString() {
        return String.valueOf(_seriesId);
    }

    public String get_LongTitle() {
        return _LongTitle;
    }

    public void set_LongTitle(String _LongTitle) {
        this._LongTitle = _LongTitle;
    }

    public String get_recordLanguage() {
        return _recordLanguage;
    }

    public void set_recordLanguage(String _recordLanguage) {
        this._recordLanguage = _recordLanguage;
    }

    public String get_ProviderId() {
        return _ProviderId;
    }

    public void set_ProviderId(String _ProviderId) {
        this._ProviderId = _ProviderId;
    }

    public double get_Rating_Series_Average() {
        return _Rating_Series_Average;
    }

    public void set_Rating_Series_Average(double _Rating_Series_Average) {
        this._Rating_Series_Average = _Rating_Series_Average;
    }

    public int get_TotalSeasons() {
        return _TotalSeasons;
    }

    public void set_TotalSeasons(int _TotalSeasons) {
        this._TotalSeasons = _TotalSeasons;
    }

    public int get_EpisodeTotal() {
        return _EpisodeTotal;
    }

    public void set_EpisodeTotal(int _EpisodeTotal) {
        this._EpisodeTotal = _EpisodeTotal;
    }

    public int get_CountEpisodes() {
        return _CountEpisodes;
    }

    public void set_CountEpisodes(int _CountEpisodes) {
        this._CountEpisodes = _CountEpisodes;
    }

    public int get_TotalEpisodes() {
        return _TotalEpisodes;
    }

    public void set_TotalEpisodes(int _TotalEpisodes) {
        this._TotalEpisodes = _TotalEpisodes;
    }

    public int get_StartYear() {
        return _StartYear;
    }

    public void set_StartYear(int _StartYear) {
        this._StartYear = _StartYear;
    }

    /**
     * Parses the display year back into the int years. For "(2005-2013)" the parentheses are
     * stripped and splitting on the hyphen gives start 2005 and end 2013. "(2010)" gives one part,
     * so both years become 2010. Integer.valueOf throws NumberFormatException for any part that is
     * not a plain integer, such as " 2013" with a space or an empty first part from "-2013".
     */
    public void set_StartEndYear() {
        if (!Util.isEmpty(_displayYear)) {
            // remove ( & ) first
            String[] startEndDate = _displayYear.replace("(", "").replace(")", "").split("-");

            set_StartYear(Integer.valueOf(startEndDate[0]));   // 1st is starting year
            // String.split discards trailing empty strings, so "2005-" has length 1 and takes the
            // else branch, which makes the end year equal the start year.
            if (startEndDate.length > 1) {
                set_EndYear(Integer.valueOf(startEndDate[1])); // 2nd is ending year
            } else {
                set_EndYear(Integer.valueOf(startEndDate[0]));
            }
        }
    }

    public int get_EndYear() {
        return _EndYear;
    }

    public void set_EndYear(int _EndYear) {
        this._EndYear = _EndYear;
    }

    public String get_entityKey() {
        return _entityKey;
    }

    public void set_entityKey(String _entityKey) {
        this._entityKey = _entityKey;
    }

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    /**
     * Builds a two-tone line: the localized label in grey (#808080), then the value in white,
     * parsed by ViewUtils.fromHtml. The label comes from the Singleton's context, so that context
     * must exist when this runs. For display year "2005-2013", the white part reads "2005-2013".
     */
    public Spanned getAirDateText() {
        return ViewUtils.fromHtml("<font color=\"#808080\">" +
                Singleton.getInstance().getContext().getString(R.string.Aired_Date_003a) +
                "</font> <font color=\"#FFFFFF\">" + get_DisplayYear() + "</font>");
    }

    /**
     * Uses the same grey-label, white-value layout for the season count, so a count of 4 renders
     * as a white "4".
     */
    public Spanned getSeasonText() {
        return ViewUtils.fromHtml("<font color=\"#808080\">" +
                Singleton.getInstance().getContext().getString(R.string.Total_Seasons_003a) + "</font> <font color=\"#FFFFFF\">" +
                get_TotalSeasons() + "</font>");
    }

    /**
     * Shows _CountEpisodes as the episode figure, not _EpisodeTotal or _TotalEpisodes.
     */
    public Spanned getEpisodesText() {
        return ViewUtils.fromHtml("<font color=\"#808080\">" +
                Singleton.getInstance().getContext().getString(R.string.Total_Episodes_003a) + "</font> <font color=\"#FFFFFF\">" +
                get_CountEpisodes() + "</font>");
    }


    /**
     * Returns the stored list itself, not a copy, so changes a caller makes reach this object. It
     * is null when neither JSON nor a Parcel supplied one.
     */
    public ArrayList<SeasonItem> getSeasonItems() {
        return seasonItems;
    }

    public void setSeasonItems(ArrayList<SeasonItem> seasonItems) {
        this.seasonItems = seasonItems;
    }

    public int getMaxEpisodes() {
        return maxEpisodes;
    }

    public void setMaxEpisodes(int maxEpisodes) {
        this.maxEpisodes = maxEpisodes;
    }

    public EpisodesSummary() {

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding or reordering a field in
     * one method without the other shifts every later value. The season items are rebuilt through
     * SeasonItem.CREATOR.
     */
    private EpisodesSummary(Parcel in) {
        this._id = in.readInt();
        this._seriesId = in.readInt();
        this._LongTitle = in.readString();
        this._recordLanguage = in.readString();
        this._ProviderId = in.readString();
        this._Rating_Series_Average = in.readDouble();
        this._TotalSeasons = in.readInt();
        this._EpisodeTotal = in.readInt();
        this._CountEpisodes = in.readInt();
        this._TotalEpisodes = in.readInt();
        this._StartYear = in.readInt();
        this._EndYear = in.readInt();
        this.maxEpisodes = in.readInt();
        this._entityKey = in.readString();
        this.seasonItems = in.createTypedArrayList( SeasonItem.CREATOR);
        this.currentSeason = in.readInt();
        this.regionId = in.readString();
        this._displayYear = in.readString();
        this.refreshEpisodeGuide = in.readByte() != 0;
    }

    @Override
    public void getView(ReworkedEngageBuilder efb, RecyclerView.ViewHolder wrapper) {
        efb.showEpisodeGuidePanel((EpisodeGuideHolder) wrapper, this);
    }

    @Override
    public int getViewHolderLayoutId() {
        return R.layout.engage_panel_episodeguide;
    }


    @Override
    public boolean shouldRefresh() {
        return true;
    }

    public String getRegionId() {
        return regionId;
    }

    /**
     * Returns this, so the call can be chained right after construction.
     */
    public EpisodesSummary setRegionId(String regionId) {
        this.regionId = regionId;
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this._id);
        dest.writeInt(this._seriesId);
        dest.writeString(this._LongTitle);
        dest.writeString(this._recordLanguage);
        dest.writeString(this._ProviderId);
        dest.writeDouble(this._Rating_Series_Average);
        dest.writeInt(this._TotalSeasons);
        dest.writeInt(this._EpisodeTotal);
        dest.writeInt(this._CountEpisodes);
        dest.writeInt(this._TotalEpisodes);
        dest.writeInt(this._StartYear);
        dest.writeInt(this._EndYear);
        dest.writeInt(this.maxEpisodes);
        dest.writeString(this._entityKey);
        dest.writeTypedList(this.seasonItems);
        dest.writeInt(this.currentSeason);
        dest.writeString(this.regionId);
        dest.writeString(this._displayYear);
        dest.writeByte((byte) (this.refreshEpisodeGuide ? 1 : 0));
    }

    /**
     * Lets the platform rebuild instances and arrays from a Parcel through the private
     * constructor.
     */
    public static final Parcelable.Creator<EpisodesSummary> CREATOR = new Parcelable.Creator<EpisodesSummary>() {
        @Override
        public EpisodesSummary createFromParcel(Parcel source) {
            return new EpisodesSummary(source);
        }

        @Override
        public EpisodesSummary[] newArray(int size) {
            return new EpisodesSummary[size];
        }
    };
}

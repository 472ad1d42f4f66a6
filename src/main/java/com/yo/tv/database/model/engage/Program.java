/*
 * Holds one TV program's metadata, read from JSON by Jackson, and turns it into display strings,
 * flags and bar scales for an engage panel. Many getters prefer a value from the attached
 * SOLRSearch when it is present, not manually created and not empty. Otherwise they fall back to
 * the JSON-mapped fields, so calling setSolrSearch changes what later getter calls return. getView
 * passes the instance to a ReworkedEngageBuilder, which picks the panel according to the search
 * flag. The object moves between Android components as a Parcelable, and writeToParcel and the
 * private Parcel constructor must keep exactly the same field order.
 */
package com.yo.tv.database.model.engage;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.yo.tv.Constants;
import com.yo.tv.R;
import com.yo.tv.Singleton;
import com.yo.tv.database.model.LineupItem;
import com.yo.tv.database.model.SOLRSearch;
import com.yo.tv.utils.FlagUtil;
import com.yo.tv.utils.ReworkedEngageBuilder;
import com.yo.tv.utils.Util;
import com.yo.tv.viewHolders.reworkedEngageHolders.EngagePanel;
import com.yo.tv.viewHolders.reworkedEngageHolders.ProgramHolder;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * With ignoreUnknown set, JSON keys that have no matching property are skipped during
 * deserialization instead of failing it, so the server can add fields without breaking parsing
 * here.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Program implements EngagePanel {

    /**
     * Log tag taken from the class name.
     */
    private static final String TAG = Program.class.getSimpleName();

    /**
     * No JSON mapping is declared for this field. It still goes through the parcel and appears as
     * "lid" in toString.
     */
    private int _id;
    @JsonProperty("AdditionalProgramURL")
    private String _additionalProgramURL;
    @JsonProperty("Current")
    private int _current;
    @JsonProperty("EpisodeNumber")
    private String _episodeNumber;
    @JsonProperty("EpisodeSeasonNumber")
    private int _episodeSeasonNumber;
    @JsonProperty("EpisodeSeasonSequence")
    private int _episodeSeasonSequence;
    @JsonProperty("EpisodeSeriesSequence")
    private int _episodeSeriesSequence;
    @JsonProperty("EpisodeTitle")
    private String _episodeTitle;
    @JsonProperty("Flags")
    private String _flags;
    @JsonProperty("Genre1")
    private String _genre1;
    @JsonProperty("Genre2")
    private String _genre2;
    @JsonProperty("LongTitle")
    private String _longTitle;
    @JsonProperty("OfficialProgramUrl")
    private String _officialProgramUrl;
    /**
     * Passed as its decimal string to Util.calculateOrigAirDate in getFlagText, and only when it
     * is non-zero.
     */
    @JsonProperty("OriginalAirDateInt")
    private long _originalAirDateInt;
    @JsonProperty("PictureURL_ProgramID")
    private String _pictureURL_ProgramID;
    @JsonProperty("PictureURL_SeriesID")
    private String _pictureURL_SeriesID;
    @JsonProperty("ProgramDescription")
    private String _programDescription;
    @JsonProperty("ProgramId")
    private int _programId;
    @JsonProperty("ProviderId")
    private String _providerId;
    @JsonProperty("Rating_Program_Average")
    private double _rating_Program_Average;
    @JsonProperty("Rating_Series_Average")
    private double _rating_Series_Average;
    @JsonProperty("RecordLanguage")
    private String _recordLanguage;
    @JsonProperty("ReleaseYear")
    private int _releaseYear;
    @JsonProperty("SeriesId")
    private int _seriesId;

    /**
     * Client-side state kept next to the server data and carried through the parcel as a byte. It
     * is not part of toString.
     */
    private boolean watched = false;
    private int user_rating;

    /**
     * Lineup entry this program is linked to. It is written with writeParcelable, so the
     * LineupItem class must itself be Parcelable.
     */
    private LineupItem lineup;
    @JsonProperty("ShowType")
    private String _showType;
    @JsonProperty("TvRating")
    private String _TvRating;
    @JsonProperty("Duration")
    private int _Duration;
    @JsonProperty("CagtegoryName")
    private String _CategoryName;
    @JsonProperty("SubCategoryName")
    private String _SubCategoryName;
    @JsonProperty("Budget")
    private long _Budget;
    @JsonProperty("Revenue")
    private long _Revenue;
    @JsonProperty("Flags_Long")
    private String _Flags_Long;
    /**
     * Optional search result that overrides several fields in the getters when it is non-null and
     * isManualCreation() is false. The Rotten Tomatoes getters ignore the manual-creation check
     * and only require a non-zero critics value.
     */
    private SOLRSearch solrSearch;

    /**
     * External rating data set through the setters. getRottenTomatoesRating and
     * getRottenTomatoesFreshness return these only when solrSearch has no non-zero critics value.
     */
    private String imdbId;
    private int rottenTomatoesRating;
    private String rottenTomatoesFreshness;
    private String imdbURL;

    /**
     * Flags for the panel builder. isSearch decides which panel method getView calls.
     */
    private boolean alsoOn = false;
    private boolean showSeriesDescription;
    private Genre genre;
    private String imdbRating;
    private boolean isSearch;
    private String seriesDescription;

    /**
     * Never returns null: an unset description comes back as an empty string, so callers can use
     * the result in text directly.
     */
    public String getSeriesDescription() {
        return seriesDescription == null ? "" : seriesDescription;
    }

    public void setSeriesDescription(String seriesDescription) {
        this.seriesDescription = seriesDescription;
    }

    public boolean isSearch() {
        return isSearch;
    }

    public void setSearch(boolean search) {
        isSearch = search;

    }

    public String getImdbRating() {
        return imdbRating;
    }

    public void setImdbRating(String imdbRating) {
        this.imdbRating = imdbRating;
    }

    public Genre getGenre() {
        return genre;
    }

    public void setGenre(Genre genre) {
        this.genre = genre;
    }

    public boolean isAlsoOn() {
        return alsoOn;
    }

    public void setAlsoOn(boolean alsoOn) {
        this.alsoOn = alsoOn;
    }

    public boolean isShowSeriesDescription() {
        return showSeriesDescription;
    }

    public void setShowSeriesDescription(boolean showSeriesDescription) {
        this.showSeriesDescription = showSeriesDescription;
    }

    public String getAdditionalProgramURL() {
        return _additionalProgramURL;
    }

    public void setAdditionalProgramURL(String additionalProgramURL) {
        this._additionalProgramURL = additionalProgramURL;
    }

    public int getCurrent() {
        return _current;
    }

    public void setCurrent(int current) {
        this._current = current;
    }

    public String getEpisodeNumber() {
        return _episodeNumber;
    }

    public void setEpisodeNumber(String episodeNumber) {
        this._episodeNumber = episodeNumber;
    }

    public int getEpisodeSeasonNumber() {
        return _episodeSeasonNumber;
    }

    public void setEpisodeSeasonNumber(int episodeSeasonNumber) {
        this._episodeSeasonNumber = episodeSeasonNumber;
    }

    public int getEpisodeSeasonSequence() {
        return _episodeSeasonSequence;
    }

    public void setEpisodeSeasonSequence(int episodeSeasonSequence) {
        this._episodeSeasonSequence = episodeSeasonSequence;
    }

    public int getEpisodeSeriesSequence() {
        return _episodeSeriesSequence;
    }

    public void setEpisodeSeriesSequence(int episodeSeriesSequence) {
        this._episodeSeriesSequence = episodeSeriesSequence;
    }

    public String getEpisodeTitle() {
        return _episodeTitle;
    }

    public void setEpisodeTitle(String episodeTitle) {
        this._episodeTitle = episodeTitle;
    }

    /**
     * Builds "sequence. title". For example, sequence 3 and title "Pilot" give "3. Pilot".
     */
    public String getFullEpisodeTitle() {
        return getEpisodeSeasonSequence() + ". " + getEpisodeTitle();
    }

    public String getFlags() {
        return _flags;
    }

    public void setFlags(String flags) {
        this._flags = flags;
    }

    public String getGenre1() {
        return _genre1;
    }

    public void setGenre1(String genre1) {
        this._genre1 = genre1;
    }

    public String getGenre2() {
        return _genre2;
    }

    public void setGenre2(String genre2) {
        this._genre2 = genre2;
    }

    /**
     * A non-empty long title from a non-manual solrSearch wins. Otherwise the JSON LongTitle is
     * returned, which may be null.
     */
    public String getLongTitle() {

        // return longTitle or solr longTitle;
        return (solrSearch != null && !solrSearch.isManualCreation() && !Util.isEmpty(solrSearch.get_LongTitle()))
                ? solrSearch.get_LongTitle() : _longTitle;
    }


    public void setLongTitle(String longTitle) {
        this._longTitle = longTitle;
    }

    public String getOfficialProgramUrl() {
        return _officialProgramUrl;
    }

    public void setOfficialProgramUrl(String officialProgramUrl) {
        this._officialProgramUrl = officialProgramUrl;
    }

    public long getOriginalAirDateInt() {
        return _originalAirDateInt;
    }

    public void setOriginalAirDateInt(long originalAirDateInt) {
        this._originalAirDateInt = originalAirDateInt;
    }

    public String getPictureURL_ProgramID() {
        return _pictureURL_ProgramID;
    }

    public void setPictureURL_ProgramID(String pictureURL_ProgramID) {
        this._pictureURL_ProgramID = pictureURL_ProgramID;
    }

    public String getPictureURL_SeriesID() {
        return _pictureURL_SeriesID;
    }

    public void setPictureURL_SeriesID(String pictureURL_SeriesID) {
        this._pictureURL_SeriesID = pictureURL_SeriesID;
    }

    public String getProgramDescription() {
        return _programDescription;
    }

    public void setProgramDescription(String programDescription) {
        this._programDescription = programDescription;
    }

    public int getProgramId() {
        return _programId;
    }

    public void setProgramId(int programId) {
        this._programId = programId;
    }

    /**
     * String form of the id, used as the lookup key in the favorite checks. An unset id gives "0".
     */
    public String getProgramIdString() {
        return String.valueOf(_programId);
    }

    public String getProviderId() {
        return _providerId;
    }

    public void setProviderId(String providerId) {
        this._providerId = providerId;
    }

    /**
     * The solr value is converted with Double.valueOf and takes priority only under the same
     * non-null, non-manual, non-empty rule as the title. Otherwise the parsed JSON double is
     * returned.
     */
    public double getRating_Program_Average() {

        // return  _rating_Program_Average or solrSearch value

        return (solrSearch != null && !solrSearch.isManualCreation() && !Util.isEmpty(solrSearch.get_Rating_Program_Average()))
                ? Double.valueOf(solrSearch.get_Rating_Program_Average()) : _rating_Program_Average;
    }

    public void setRating_Program_Average(double rating_Program_Average) {
        this._rating_Program_Average = rating_Program_Average;
    }

    /**
     * Same precedence as the program average, applied to the series average. showRating and
     * getSeriesRating depend on this result.
     */
    public double getRating_Series_Average() {

        // return  _rating_Series_Average or solrSearch value

        return (solrSearch != null && !solrSearch.isManualCreation() && !Util.isEmpty(solrSearch.get_Rating_Series_Average()))
                ? Double.valueOf(solrSearch.get_Rating_Series_Average()) : _rating_Series_Average;
    }

    public void setRating_Series_Average(double rating_Series_Average) {
        this._rating_Series_Average = rating_Series_Average;
    }

    public String getRecordLanguage() {
        return _recordLanguage;
    }

    public void setRecordLanguage(String recordLanguage) {
        this._recordLanguage = recordLanguage;
    }

    public int getReleaseYear() {
        return _releaseYear;
    }

    public void setReleaseYear(int releaseYear) {
        this._releaseYear = releaseYear;
    }

    public int getSeriesId() {
        return _seriesId;
    }

    public void setSeriesId(int seriesId) {
        this._seriesId = seriesId;
    }

    /**
     * String key used for the series favorite lookup in showFavoriteIcon.
     */
    public String getSeriesIdString() {
        return String.valueOf(_seriesId);
    }

    public String getShowType() {
        return _showType;
    }

    public void setShowType(String showType) {
        this._showType = showType;
    }

    public int getDuration() {
        return _Duration;
    }

    public void setDuration(int duration) {
        this._Duration = duration;
    }

    public String getCategoryName() {
        return _CategoryName;
    }

    public void setCategoryName(String categoryName) {
        this._CategoryName = categoryName;
    }

    public String getSubCategoryName() {
        return _SubCategoryName;
    }

    public void setSubCategoryName(String subCategoryName) {
        this._SubCategoryName = subCategoryName;
    }

    public long getBudget() {
        return _Budget;
    }

    public void setBudget(long budget) {
        this._Budget = budget;
    }

    public long getRevenue() {
        return _Revenue;
    }

    public void setRevenue(long revenue) {
        this._Revenue = revenue;
    }

    public String getFlags_Long() {
        return _Flags_Long;
    }

    public void setFlags_Long(String flags_Long) {
        this._Flags_Long = flags_Long;
    }

    public String getTvRating() {
        return _TvRating;
    }

    public void setTvRating(String _TvRating) {
        this._TvRating = _TvRating;
    }

    /**
     * Dumps the raw fields only, without the solrSearch overrides the getters apply. The display
     * values a user sees can therefore differ from this output.
     */
    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder();
        builder.append("Program [lid=").append(_id).append(", _additionalProgramURL=").append(_additionalProgramURL)
                .append(", _current=").append(_current).append(", _episodeNumber=").append(_episodeNumber)
                .append(", _episodeSeasonNumber=")
                .append(_episodeSeasonNumber).append(", _episodeSeasonSequence=").append(_episodeSeasonSequence)
                .append(", _episodeSeriesSequence=").append(_episodeSeriesSequence).append(", _episodeTitle=")
                .append(_episodeTitle).append(", _flags=").append(_flags).append(", _genre1=").append(_genre1)
                .append(", _genre2=").append(_genre2).append(", _longTitle=").append(_longTitle)
                .append(", _officialProgramUrl=").append(_officialProgramUrl).append(", _originalAirDateInt=")
                .append(_originalAirDateInt).append(", _pictureURL_ProgramID=").append(_pictureURL_ProgramID)
                .append(", _pictureURL_SeriesID=").append(_pictureURL_SeriesID).append(", _programDescription=")
                .append(_programDescription).append(", _programId=").append(_programId).append(", _providerId=")
                .append(_providerId).append(", _rating_Program_Average=").append(_rating_Program_Average)
                .append(", _rating_Series_Average=").append(_rating_Series_Average).append(", _recordLanguage=")
                .append(_recordLanguage).append(", _releaseYear=").append(_releaseYear).append(", _seriesId=")
                .append(_seriesId).append(", _showType=").append(_showType).append(", _TvRating=")
                .append(_TvRating).append(", _Duration=").append(_Duration).append(", _CategoryName=")
                .append(_CategoryName).append(", _SubCategoryName=").append(_SubCategoryName).append(", _Budget=")
                .append(_Budget).append(", _Revenue=").append(_Revenue).append(", _Flags_Long=")
                .append(_Flags_Long).append("]");
        return builder.toString();
    }

    public boolean getWatched() {
        return watched;
    }

    public void setWatched(boolean watched) {
        this.watched = watched;
    }

    /**
     * The int field is boxed on return. Passing null to the setter fails when it is unboxed into
     * the int field.
     */
    public Integer getUser_rating() {
        return user_rating;
    }

    public void setUser_rating(Integer user_rating) {
        this.user_rating = user_rating;
    }


    /**
     * Budget as a fraction of revenue, floored at 0.25 and with no upper cap. For example, budget
     * 50 with revenue 200 gives 0.25, budget 10 with revenue 200 gives 0.05 raised to 0.25, budget
     * 300 with revenue 100 gives 3.0, and revenue 0 or less gives 0.98.
     */
    public Float getBudgetScale() {
        Float budgetScale;
        if (getRevenue() > 0) {
            // The cast to float before dividing avoids long integer division, which would turn
            // 50/200 into 0.
            budgetScale = (float) getBudget() / getRevenue();
            if (budgetScale < 0.25f) {
                budgetScale = 0.25f;
            }
        } else {
            budgetScale = 0.98f;
        }
        return budgetScale;
    }


    /**
     * True when either amount is non-zero, so a negative value also shows the budget block.
     */
    public boolean showBudget() {
        return getBudget() != 0 || getRevenue() != 0;
    }

    /**
     * Mirror of getBudgetScale with the roles swapped. For example, revenue 400 with budget 100
     * gives 4.0, revenue 10 with budget 100 gives 0.1 raised to 0.25, and budget 0 or less gives
     * 0.98.
     */
    public Float getRevenueScale() {
        Float revenueScale;
        if (getBudget() > 0) {
            revenueScale = (float) getRevenue() / getBudget();
            if (revenueScale < 0.25f) {
                revenueScale = 0.25f;
            }
        } else {
            revenueScale = 0.98f;
        }
        return revenueScale;
    }

    /**
     * Prefers the solr description list and falls back to the JSON program description.
     */
    public String get_ProgramDescriptionList() {
        return (solrSearch != null && !solrSearch.isManualCreation() && !Util.isEmpty(solrSearch.get_ProgramDescriptionList())) ? solrSearch.get_ProgramDescriptionList() : getProgramDescription();
    }

    /**
     * Formats the budget as US currency below a localized label and a newline. The ".00" cents
     * suffix is stripped.
     */
    public String getBudgetText() {
        NumberFormat formatter = NumberFormat.getCurrencyInstance(Locale.US);
        String budgetText = (Singleton.getInstance().getContext().getString(R.string.Budget) + "\n") + formatter.format(getBudget()).replace(".00", "");

        // Values with more than 8 digits are abbreviated by cutting the last 8 characters, which
        // are the ",000,000" part of the formatted amount, and appending "m". For example,
        // 150000000 becomes "$150,000,000", then "$150" plus "m", giving "$150m". 12500000 becomes
        // "$12m".
        if (String.valueOf(getBudget()).length() > 8) {
            budgetText = budgetText.substring(0, (budgetText.length() - 8));
            budgetText += "m";
        }

        return budgetText;
    }

    /**
     * Returns the solr genre line value when usable, otherwise the category derived from the raw
     * flags string by FlagUtil.
     */
    public int showGenreLine() {
        return (solrSearch != null && !solrSearch.isManualCreation() && !Util.isEmpty(solrSearch.showGenreLine()))
                ? solrSearch.showGenreLine()
                : FlagUtil.getCategory(_flags);
    }

    /**
     * Same formatting and abbreviation as getBudgetText, with the Box Office label. For example,
     * 250000000 gives "$250m", while 99999999 stays "$99,999,999".
     */
    public String getRevenueText() {
        NumberFormat formatter = NumberFormat.getCurrencyInstance(Locale.US);
        String revenueText = (Singleton.getInstance().getContext().getString(R.string.Box_Office) + "\n") + formatter.format(getRevenue()).replace(".00", "");


        if (String.valueOf(getRevenue()).length() > 8) {
            revenueText = revenueText.substring(0, (revenueText.length() - 8));
            revenueText += "m";
        }

        return revenueText;
    }

    /**
     * The long title and the episode title are URL-encoded. UTF-8 is always available in Java, so
     * the catch branches do not run in practice. An episode title, when present, takes priority over the release
     * year as the appended term.
     */
    public String getGoogleURL() {
        String googleUrl = "https://www.google.com/search?" + Util.getCurrentLocale().getLanguage() + "&lr=lang_" + Util.getCurrentLocale().getLanguage() + "&q=";
        try {
            googleUrl += URLEncoder.encode(getLongTitle(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (!Util.isEmpty(getEpisodeTitle())) {
            try {
                googleUrl += " " + URLEncoder.encode(getEpisodeTitle(), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else if (!Util.isEmpty(getReleaseYear())) {
            // The release year is appended without encoding, after a space, only when there is no
            // episode title.
            googleUrl += " " + getReleaseYear();
        }
        return googleUrl;
    }

    /**
     * Movies, and programs without a usable solrSearch, use the airing type from the long flags.
     * Other programs try the solr show type and fall back to that same airing type when the show
     * type is empty.
     */
    public String getTitleTag() {
        String titleTag = "";
        if (isMovie() || solrSearch == null || solrSearch.isManualCreation()) {
            titleTag = FlagUtil.getAiringType(getFlags_Long());
        } else {
            titleTag = FlagUtil.getProgramShowType(solrSearch.get_SFlags());
            if (Util.isEmpty(titleTag)) {
                titleTag = FlagUtil.getAiringType(getFlags_Long());
            }
        }
        return titleTag;
    }

    /**
     * Uses the solrSearch passed as an argument, not the field. It also toggles the optional film
     * icon as a side effect.
     */
    public String getTitleText(SOLRSearch solrSearch, ImageView filmIcon) {
        String titleText;
        // Show type 2 with a known release year and no series id adds the year. For example,
        // "Heat" with release year 1995 becomes "Heat (1995)" and the film icon is made visible.
        if (solrSearch != null && solrSearch.getFlags() != null && FlagUtil.getShowType(solrSearch.getFlags()) == 2
                && getReleaseYear() != 0 && getSeriesId() == 0) {
            titleText = getLongTitle() + " (" + String.valueOf(getReleaseYear()) + ")";
            if (filmIcon != null) {
                filmIcon.setVisibility(View.VISIBLE);
            }
        } else {
            titleText = getLongTitle();
            if (filmIcon != null) {
                filmIcon.setVisibility(View.GONE);
            }
        }
        // When the airing type equals the localized "New" string, a small blue tag is appended as
        // HTML markup. The solr group tag is preferred, and the program's own title tag is used
        // otherwise. The caller must render the result as HTML.
        if (solrSearch != null && FlagUtil.getAiringType(solrSearch.getFlags()) != null && FlagUtil.getAiringType(solrSearch.getFlags()).equals(Singleton.getInstance().getContext().getString(R.string.New))) {
            titleText += "<font color=\"#2196F3\"> <small>" + solrSearch.getGroupTitleTag() + "</small></font>";
        } else if (FlagUtil.getAiringType(getFlags()) != null && FlagUtil.getAiringType(getFlags()).equals(Singleton.getInstance().getContext().getString(R.string.New))) {
            titleText += "<font color=\"#2196F3\"> <small>" + getTitleTag() + "</small></font>";
        }
        return titleText;
    }

    /**
     * True only when the flag category is non-zero and equals the sport constant.
     */
    public boolean isSport() {
        return FlagUtil.getCategory(getFlags()) != 0 && FlagUtil.getCategory(getFlags()) == (Constants.PROGRAM_CATEGORY_SPORT);
    }

    /**
     * The solr header text wins when usable. Otherwise a non-zero season builds blue HTML such as
     * "Season 2 Episode 5" followed by the episode title when present. Season 0 returns the bare
     * episode title, which may be null.
     */
    public String getHeaderText() {
        String headerText = "";
        if (solrSearch != null && !solrSearch.isManualCreation() && !Util.isEmpty(solrSearch.getHeaderText())) {
            headerText = solrSearch.getHeaderText();
        } else if (!String.valueOf(getEpisodeSeasonNumber()).equals("0")) {
            headerText = "<font color=\"#2196F3\">" + Singleton.getInstance().getContext().getString(R.string.Season) + " ";
            headerText = headerText.concat(String.valueOf(getEpisodeSeasonNumber()));
            headerText = headerText.concat(" " + Singleton.getInstance().getContext().getString(R.string.Episode) + " ");
            headerText = headerText.concat(String.valueOf(getEpisodeSeasonSequence()));
            headerText = headerText.concat("</font>");
            if (Util.isNonEmptyString(getEpisodeTitle())) {
                headerText = headerText.concat(" " + getEpisodeTitle());
            }
        } else {
            headerText = getEpisodeTitle();
        }
        return headerText;
    }

    /**
     * True when either average, after the solr override, is positive.
     */
    public boolean showRating() {
        return (getRating_Program_Average() > 0.0 || getRating_Series_Average() > 0.0);
    }

    /**
     * Empty string when the program average is 0 or below. Otherwise the localized label, a space
     * and the double, for example "<label> 7.5".
     */
    public String getEpisodeRating() {
        String epsRating = "";
        if (getRating_Program_Average() > 0.0) {
            epsRating += Singleton.getInstance().getContext().getString(R.string.Episode_Rating) + " " + getRating_Program_Average();
        }
        return epsRating;
    }

    public String getSeriesRating() {
        String serRating = "";
        if (getRating_Series_Average() > 0.0) {
            serRating += Singleton.getInstance().getContext().getString(R.string.Show_Rating) + " " + getRating_Series_Average();
        }
        return serRating;
    }

    /**
     * Uses the solr flag text when usable. Otherwise it takes the movie flag text and appends the
     * formatted original air date in parentheses when the date is non-zero.
     */
    public String getFlagText() {

        String flagText;

        if (solrSearch != null && !solrSearch.isManualCreation() && !Util.isEmpty(solrSearch.getFlagText())) {
            flagText = solrSearch.getFlagText();
        } else {
            flagText = getEngageMovieFlagText();
            if (!Util.isEmpty(getOriginalAirDateInt()) && getOriginalAirDateInt() != 0) {
                flagText += " (" + Util.calculateOrigAirDate(String.valueOf(getOriginalAirDateInt())) + ")";
            }
        }

        return flagText;
    }


    /**
     * The solr branch runs on the same condition as in getFlagText, non-empty solr flag text, but
     * returns the solr engage-movie text. This keeps both methods on the same source.
     */
    public String getEngageMovieFlagText() {

        String engageMovieFlagText;

        if (solrSearch != null && !solrSearch.isManualCreation() && !Util.isEmpty(solrSearch.getFlagText())) {
            engageMovieFlagText = solrSearch.getEngageMovieFlagText();
        } else {

            // Builds runtime plus qualifiers in parentheses. For example, duration 120, rating
            // "PG" and a caption type "CC" give "120 min (PG) (CC)".
            final StringBuilder runTime = new StringBuilder();
            runTime.append(getDuration()).append(" min");

            if (Util.isNonEmptyString(getTvRating())) {
                runTime.append(" (").append(getTvRating()).append(")");
            }

            // This path calls length() on the flags string, so _flags must be non-null when no
            // usable solrSearch is attached. The airing type is added only when the string is
            // longer than 10 characters.
            if (getFlags().length() > 10 && Util.isNonEmptyString(FlagUtil.getAiringType(getFlags()))) {
                runTime.append(" (").append(FlagUtil.getAiringType(getFlags())).append(")");
            }
            if (Util.isNonEmptyString(FlagUtil.getcaptionType(getFlags()))) {
                runTime.append(" (").append(FlagUtil.getcaptionType(getFlags())).append(")");
            }
            if (Util.isNonEmptyString(FlagUtil.getAudioLevel(getFlags()))) {
                runTime.append(" (").append(FlagUtil.getAudioLevel(getFlags())).append(")");
            }

            engageMovieFlagText = runTime.toString();

        }


        return engageMovieFlagText;
    }


    /**
     * Maps to 2 for a movie and 3 when isTalkShow is true. Anything else gives 4. isMovie is
     * checked first, so a movie in the sport category still yields 2.
     */
    public int getShowTypeInt() {

        return isMovie() ? 2 : (isTalkShow() ? 3 : 4);
    }


    public int getGenreFlagColor() {
        return FlagUtil.getCategory(getFlags());
    }

    /**
     * The result comes only from the series id: non-zero means a series.
     */
    public boolean isSeries() {

        if (solrSearch != null && !solrSearch.isManualCreation()) {
            solrSearch.isSeries();
        }
        return getSeriesId() != 0;
    }

    /**
     * A non-manual solrSearch decides alone. Without one, the show type parsed from the raw flags
     * must equal 2.
     */
    public boolean isMovie() {
        return (solrSearch != null && !solrSearch.isManualCreation())
                ? solrSearch.isMovie()
                : (FlagUtil.getShowType(getFlags()) != 0 && FlagUtil.getShowType(getFlags()) == 2);
    }

    /**
     * Solr display year when a non-manual solrSearch is attached, otherwise the release year as
     * text, which is "0" when unset.
     */
    public String getDisplayYear() {
        return (solrSearch != null && !solrSearch.isManualCreation())
                ? solrSearch.getDisplayYear()
                : String.valueOf(getReleaseYear());
    }

    /**
     * True for the sport and game-show categories from the flags.
     */
    public Boolean isTalkShow() {
        Integer category = FlagUtil.getCategory(getFlags());
        return (category == Constants.PROGRAM_CATEGORY_SPORT || category == Constants.PROGRAM_CATEGORY_GAME_SHOW);
    }

    /**
     * The && operators bind tighter than ||, so this is true when the series id is non-zero and
     * stored as a series favorite, or the program id is non-zero and stored as a program favorite.
     */
    public boolean showFavoriteIcon() {

        return (getSeriesId() != 0
                && AlertFavorite.favoriteExists(getSeriesIdString(), true)
                || (getProgramId() != 0
                && AlertFavorite.favoriteExists(getProgramIdString(), false)));
    }

    /**
     * Same condition as showFavoriteIcon, so the icon and the activated button always agree.
     */
    public boolean showActivatedFavoriteButton() {
        return (getSeriesId() != 0
                && AlertFavorite.favoriteExists(getSeriesIdString(), true) ||
                (getProgramId() != 0 && AlertFavorite.favoriteExists(getProgramIdString(), false)));
    }

    public String getImdbId() {
        return imdbId;
    }

    public void setImdbId(String imdbId) {
        this.imdbId = imdbId;
    }

    /**
     * Returns a complete HTML page with a black background and a rating plugin span keyed by
     * imdbId. The inline script adds the plugin script only if no element with id
     * 'imdb-rating-api' exists yet, so it is added once per document.
     */
    public String getImdbData() {

        return "<html><body style=\"background-color:#000000;margin:0; padding:0\">" +
                "<span class=\"imdbRatingPlugin\" data-user=\"IMDB_USER_ID\" data-title=\"" + imdbId + "\" data-style=\"p2\">" +
                "<img src=\"http://g-ecx.images-amazon.com/images/G/01/imdb/plugins/rating/images/imdb_46x22.png\" /></span>" +
                "<script>(function(d,s,id){var js,stags=d.getElementsByTagName(s)[0];" +
                "if(d.getElementById(id)){return;}js=d.createElement(s);" +
                "js.id=id;js.src=\"http://g-ec2.images-amazon.com/images/G/01/imdb/plugins/rating/js/rating.min.js\";" +
                "stags.parentNode.insertBefore(js,stags);})(document,'script','imdb-rating-api');</script>" +
                "</body></html>";
    }

    public String getImdbURL() {
        return imdbURL;

    }

    public void setImdbURL(String imdbURL) {
        this.imdbURL = imdbURL;
    }

    /**
     * A non-zero solr critics rating maps 1 to "cert_fresh", 2 to "fresh" and 3 to "rotten". Zero,
     * no solrSearch, or any other value falls through to the stored freshness string.
     */
    public String getRottenTomatoesFreshness() {

        if (solrSearch != null && solrSearch.getCriticsRating() != 0) {

            if (solrSearch.getCriticsRating() == 1)
                return "cert_fresh";
            else if (solrSearch.getCriticsRating() == 2)
                return "fresh";
            else if (solrSearch.getCriticsRating() == 3)
                return "rotten";

        }

        return rottenTomatoesFreshness;
    }

    public void setRottenTomatoesFreshness(String rottenTomatoesFreshness) {
        this.rottenTomatoesFreshness = rottenTomatoesFreshness;
    }

    /**
     * A non-zero solr critics score takes priority over the stored rating. A score of 0 is treated
     * as absent.
     */
    public int getRottenTomatoesRating() {
        return (solrSearch != null && solrSearch.getCriticsScore() != 0)
                ? solrSearch.getCriticsScore()
                : rottenTomatoesRating;
    }

    public void setRottenTomatoesRating(int rottenTomatoesRoating) {
        this.rottenTomatoesRating = rottenTomatoesRoating;
    }


    /**
     * Search results get the series-program panel and other programs get the normal program panel.
     * The holder must be a ProgramHolder, or the cast throws ClassCastException.
     */
    @Override
    public void getView(ReworkedEngageBuilder efb, RecyclerView.ViewHolder wrapper) {
        if (isSearch())
            efb.getSeriesProgramPanel((ProgramHolder) wrapper, this);
        else
            efb.getProgramPanel((ProgramHolder) wrapper, this);
    }

    public LineupItem getLineup() {
        return lineup;
    }

    public void setLineup(LineupItem lineup) {
        this.lineup = lineup;
    }

    /**
     * Layout the adapter inflates for this panel type. It must match the views that ProgramHolder
     * looks up.
     */
    @Override
    public int getViewHolderLayoutId() {
        return R.layout.engage_panel_program;
    }

    public SOLRSearch getSolrSearch() {
        return solrSearch;
    }

    public void setSolrSearch(SOLRSearch solrSearch) {
        this.solrSearch = solrSearch;
    }

    /**
     * Always false, so this panel is never refreshed through this flag.
     */
    @Override
    public boolean shouldRefresh() {
        return false;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes every field in a fixed order that the Parcel constructor reads back field for field.
     * A new field must be added at the same position in both methods, or every later value is read
     * into the wrong field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this._id);
        dest.writeString(this._additionalProgramURL);
        dest.writeInt(this._current);
        dest.writeString(this._episodeNumber);
        dest.writeInt(this._episodeSeasonNumber);
        dest.writeInt(this._episodeSeasonSequence);
        dest.writeInt(this._episodeSeriesSequence);
        dest.writeString(this._episodeTitle);
        dest.writeString(this._flags);
        dest.writeString(this._genre1);
        dest.writeString(this._genre2);
        dest.writeString(this._longTitle);
        dest.writeString(this._officialProgramUrl);
        dest.writeLong(this._originalAirDateInt);
        dest.writeString(this._pictureURL_ProgramID);
        dest.writeString(this._pictureURL_SeriesID);
        dest.writeString(this._programDescription);
        dest.writeInt(this._programId);
        dest.writeString(this._providerId);
        dest.writeDouble(this._rating_Program_Average);
        dest.writeDouble(this._rating_Series_Average);
        dest.writeString(this._recordLanguage);
        dest.writeInt(this._releaseYear);
        dest.writeInt(this._seriesId);
        dest.writeString(this._showType);
        dest.writeString(this._TvRating);
        dest.writeInt(this._Duration);
        dest.writeString(this._CategoryName);
        dest.writeString(this._SubCategoryName);
        dest.writeLong(this._Budget);
        dest.writeLong(this._Revenue);
        dest.writeString(this._Flags_Long);
        // Booleans are stored as single bytes, 1 for true and 0 for false, and read back as "byte
        // != 0".
        dest.writeByte(this.watched ? (byte) 1 : (byte) 0);
        dest.writeInt(this.user_rating);
        dest.writeParcelable(this.lineup, flags);
        dest.writeParcelable(this.solrSearch, flags);
        dest.writeString(this.imdbId);
        dest.writeInt(this.rottenTomatoesRating);
        dest.writeString(this.rottenTomatoesFreshness);
        dest.writeString(this.imdbURL);
        dest.writeByte(this.alsoOn ? (byte) 1 : (byte) 0);
        dest.writeByte(this.showSeriesDescription ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.genre, flags);
        dest.writeString(this.imdbRating);
        dest.writeByte(this.isSearch ? (byte) 1 : (byte) 0);
        dest.writeString(this.seriesDescription);
    }

    /**
     * Explicitly resets the two flags to false, the same as their field defaults.
     */
    public Program() {
        this.watched = false;
        alsoOn = false;
    }

    /**
     * Reads values in exactly the order writeToParcel writes them. The nested parcelables use
     * their own class loaders so the platform can instantiate them.
     */
    private Program(Parcel in) {
        this.watched = false;
        alsoOn = false;
        this._id = in.readInt();
        this._additionalProgramURL = in.readString();
        this._current = in.readInt();
        this._episodeNumber = in.readString();
        this._episodeSeasonNumber = in.readInt();
        this._episodeSeasonSequence = in.readInt();
        this._episodeSeriesSequence = in.readInt();
        this._episodeTitle = in.readString();
        this._flags = in.readString();
        this._genre1 = in.readString();
        this._genre2 = in.readString();
        this._longTitle = in.readString();
        this._officialProgramUrl = in.readString();
        this._originalAirDateInt = in.readLong();
        this._pictureURL_ProgramID = in.readString();
        this._pictureURL_SeriesID = in.readString();
        this._programDescription = in.readString();
        this._programId = in.readInt();
        this._providerId = in.readString();
        this._rating_Program_Average = in.readDouble();
        this._rating_Series_Average = in.readDouble();
        this._recordLanguage = in.readString();
        this._releaseYear = in.readInt();
        this._seriesId = in.readInt();
        this._showType = in.readString();
        this._TvRating = in.readString();
        this._Duration = in.readInt();
        this._CategoryName = in.readString();
        this._SubCategoryName = in.readString();
        this._Budget = in.readLong();
        this._Revenue = in.readLong();
        this._Flags_Long = in.readString();
        this.watched = in.readByte() != 0;
        this.user_rating = in.readInt();
        this.lineup = in.readParcelable(LineupItem.class.getClassLoader());
        this.solrSearch = in.readParcelable(SOLRSearch.class.getClassLoader());
        this.imdbId = in.readString();
        this.rottenTomatoesRating = in.readInt();
        this.rottenTomatoesFreshness = in.readString();
        this.imdbURL = in.readString();
        this.alsoOn = in.readByte() != 0;
        this.showSeriesDescription = in.readByte() != 0;
        this.genre = in.readParcelable(Genre.class.getClassLoader());
        this.imdbRating = in.readString();
        this.isSearch = in.readByte() != 0;
        this.seriesDescription = in.readString();
    }

    /**
     * Required static creator that the Android Parcel framework uses to rebuild instances and
     * arrays of this class.
     */
    public static final Parcelable.Creator<Program> CREATOR = new Parcelable.Creator<Program>() {
        @Override
        public Program createFromParcel(Parcel source) {
            return new Program(source);
        }

        @Override
        public Program[] newArray(int size) {
            return new Program[size];
        }
    };
}

/*
 * Holds one sports team's details parsed from JSON and acts as an engage panel. It names the
 * layout its view holder uses and, when bound, hands itself to ReworkedEngageBuilder to fill a
 * SportsTeamHolder. It is also parceled, with every field written and read in one fixed order
 * starting with _id. shouldRefresh always returns false, so the panel never asks to be reloaded.
 */
package com.yo.tv.database.model.engage;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.v7.widget.RecyclerView;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.yo.tv.R;
import com.yo.tv.utils.ReworkedEngageBuilder;
import com.yo.tv.viewHolders.reworkedEngageHolders.EngagePanel;
import com.yo.tv.viewHolders.reworkedEngageHolders.SportsTeamHolder;

/**
 * Unknown JSON keys are ignored, so extra team fields don't fail the parse.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SportsTeam implements EngagePanel {

    private static final String TAG = SportsTeam.class.getSimpleName();
    /**
     * Organization and program ids are longs and are parceled with writeLong and readLong;
     * changing the type on only one side would misread every later field.
     */
    @JsonProperty("organization_id")
    private long organization_id;
    @JsonProperty("full_team_name")
    private String full_team_name;
    @JsonProperty("Nickname")
    private String nickname;
    @JsonProperty("league_name")
    private String league_name;
    @JsonProperty("sports_type")
    private String sports_type;
    @JsonProperty("Gender")
    private String gender;
    @JsonProperty("Country")
    private String country;
    @JsonProperty("ProgramId")
    private long programId;
    @JsonProperty("ProviderId")
    private String providerId;
    /**
     * The JSON key "URL" maps to uRL, whose accessors are getuRL and setuRL.
     */
    @JsonProperty("URL")
    private String uRL;
    /**
     * _id has no JSON key; it is only restored from a parcel here, since this class has no setter
     * for it.
     */
    private int _id;

    public SportsTeam() {
    }

    /**
     * Reads in exactly the order writeToParcel writes, _id first, with the two long ids at their
     * matching positions.
     */
    private SportsTeam(Parcel in) {
        _id = in.readInt();
        organization_id = in.readLong();
        full_team_name = in.readString();
        nickname = in.readString();
        league_name = in.readString();
        sports_type = in.readString();
        gender = in.readString();
        country = in.readString();
        programId = in.readLong();
        providerId = in.readString();
        uRL = in.readString();
    }

    /**
     * Layout the panel's view holder is built from; the holder later passed to getView is expected
     * to be a SportsTeamHolder.
     */
    @Override
    public int getViewHolderLayoutId() {
        return R.layout.engage_panel_sportsteam;
    }

    public long getOrganization_id() {
        return organization_id;
    }

    public void setOrganization_id(long organization_id) {
        this.organization_id = organization_id;
    }

    public String getFull_team_name() {
        return full_team_name;
    }

    public void setFull_team_name(String full_team_name) {
        this.full_team_name = full_team_name;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getLeague_name() {
        return league_name;
    }

    public void setLeague_name(String league_name) {
        this.league_name = league_name;
    }

    public String getSports_type() {
        return sports_type;
    }

    public void setSports_type(String sports_type) {
        this.sports_type = sports_type;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public long getProgramId() {
        return programId;
    }

    public void setProgramId(long programId) {
        this.programId = programId;
    }

    public String getProviderId() {
        return providerId;
    }

    public void setProviderId(String providerId) {
        this.providerId = providerId;
    }

    public String getuRL() {
        return uRL;
    }

    public void setuRL(String uRL) {
        this.uRL = uRL;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(_id);
        dest.writeLong(organization_id);
        dest.writeString(full_team_name);
        dest.writeString(nickname);
        dest.writeString(league_name);
        dest.writeString(sports_type);
        dest.writeString(gender);
        dest.writeString(country);
        dest.writeLong(programId);
        dest.writeString(providerId);
        dest.writeString(uRL);
    }

    @Override
    public void getView(ReworkedEngageBuilder efb, RecyclerView.ViewHolder wrapper) {
        efb.DisplaySportsTeamPanel((SportsTeamHolder) wrapper, this);
    }

    /**
     * Lets Android rebuild single instances and typed arrays from a parcel.
     */
    public static final Parcelable.Creator<SportsTeam> CREATOR = new Parcelable.Creator<SportsTeam>() {
        public SportsTeam createFromParcel(Parcel source) {
            return new SportsTeam(source);
        }

        public SportsTeam[] newArray(int size) {
            return new SportsTeam[size];
        }
    };

    /**
     * Returns false in every case, so this panel never requests a refresh.
     */
    @Override
    public boolean shouldRefresh() { return false; }
}

/*
 * Carries one description JSON object read by Jackson; EngagePanelWrapper uses this same type for
 * both its program and its series description lists. As an EngagePanel it names the layout its
 * view holder comes from and hands itself to ReworkedEngageBuilder.DisplayEngageDescription for
 * display. It is also a Parcelable, whose constructor reads fields in the order writeToParcel
 * writes them, starting with _id.
 */
package com.yo.tv.database.model.engage;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.v7.widget.RecyclerView;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.yo.tv.R;
import com.yo.tv.utils.ReworkedEngageBuilder;
import com.yo.tv.viewHolders.reworkedEngageHolders.DescriptionHolder;
import com.yo.tv.viewHolders.reworkedEngageHolders.EngagePanel;

@JsonIgnoreProperties(ignoreUnknown = true)
public class EngageDescription implements EngagePanel, Parcelable {
    private static final String TAG = EngageDescription.class.getSimpleName();

    @JsonProperty("DescriptionCulture")
    private String _descriptionCulture;
    /**
     * No JSON key annotation, but still carried through the Parcel.
     */
    private String _entityKey;
    @JsonProperty("ProgramDescription")
    private String _programDescription;
    @JsonProperty("ProgramDescriptionType")
    private String _programDescriptionType;
    @JsonProperty("ProgramId")
    private int _programId;
    @JsonProperty("ProviderId")
    private String _providerId;
    @JsonProperty("SeriesId")
    private int _seriesId;
    /**
     * Not mapped from JSON; it is the first value written to the Parcel.
     */
    private int _id;



    public String getDescriptionCulture() {
        return _descriptionCulture;
    }

    public void setDescriptionCulture(String descriptionCulture) {
        _descriptionCulture = descriptionCulture;
    }

    public String getEntityKey() {
        return _entityKey;
    }

    public void setEntityKey(String entityKey) {
        _entityKey = entityKey;
    }

    public String getProgramDescription() {
        return _programDescription;
    }

    public void setProgramDescription(String programDescription) {
        _programDescription = programDescription;
    }

    public String getProgramDescriptionType() {
        return _programDescriptionType;
    }

    public void setProgramDescriptionType(String programDescriptionType) {
        _programDescriptionType = programDescriptionType;
    }

    public int getProgramId() {
        return _programId;
    }

    public void setProgramId(int programId) {
        _programId = programId;
    }

    public String getProviderId() {
        return _providerId;
    }

    public void setProviderId(String providerId) {
        _providerId = providerId;
    }

    public int getSeriesId() {
        return _seriesId;
    }

    public void setSeriesId(int seriesId) {
        _seriesId = seriesId;
    }

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public EngageDescription() {
    }

    /**
     * Reads in writeToParcel's order; any field added or moved must change in both places.
     */
    private EngageDescription(Parcel parcel) {
        _id = parcel.readInt();
        _descriptionCulture = parcel.readString();
        _entityKey = parcel.readString();
        _programDescription = parcel.readString();
        _programDescriptionType = parcel.readString();
        _programId = parcel.readInt();
        _providerId = parcel.readString();
        _seriesId = parcel.readInt();
    }

    public static final Creator<EngageDescription> CREATOR = new Creator<EngageDescription>() {

        @Override
        public EngageDescription createFromParcel(Parcel source) {
            return new EngageDescription(source);
        }

        @Override
        public EngageDescription[] newArray(int size) {
            return new EngageDescription[size];
        }
    };

    @Override
    public void getView(ReworkedEngageBuilder efb, RecyclerView.ViewHolder wrapper) {
        efb.DisplayEngageDescription((DescriptionHolder)wrapper, this);
    }

    @Override
    public int getViewHolderLayoutId() {
        return R.layout.engage_panel_description;
    }

    @Override
    public boolean shouldRefresh() {
        return false;
    }

    /**
     * 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order here defines the Parcel layout the private constructor reads back.
        dest.writeInt(_id);
        dest.writeString(_descriptionCulture);
        dest.writeString(_entityKey);
        dest.writeString(_programDescription);
        dest.writeString(_programDescriptionType);
        dest.writeInt(_programId);
        dest.writeString(_providerId);
        dest.writeInt(_seriesId);
    }
}

/*
 * Holds a list of SOLRSearch schedules, a lineup item and a currently chosen schedule as one
 * engage panel. getView casts the holder it receives to AlsoOnHolder and passes it, with this
 * object, to the builder's showOnTVPanel. The holder must therefore be created from
 * engage_panel_next_on_air, the layout this class reports. CREATOR and writeToParcel carry the
 * panel across a Parcel, but only the schedule list and the lineup are written.
 */
package com.yo.tv.view.reworkedEngageViews;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.v7.widget.RecyclerView;

import com.yo.tv.R;
import com.yo.tv.database.model.LineupItem;
import com.yo.tv.database.model.SOLRSearch;
import com.yo.tv.utils.ReworkedEngageBuilder;
import com.yo.tv.viewHolders.reworkedEngageHolders.AlsoOnHolder;
import com.yo.tv.viewHolders.reworkedEngageHolders.EngagePanel;

import java.util.ArrayList;

public class AlsoOnView implements EngagePanel {
    private ArrayList<SOLRSearch> schedules;
    private SOLRSearch currentSchedule;
    private LineupItem lineup;
    public static final Creator<AlsoOnView> CREATOR = new Creator<AlsoOnView>() {
        @Override
        public AlsoOnView createFromParcel(Parcel source) {
            return new AlsoOnView(source);
        }

        @Override
        public AlsoOnView[] newArray(int size) {
            return new AlsoOnView[size];
        }
    };

    public AlsoOnView(ArrayList<SOLRSearch> schedules, LineupItem lineup, SOLRSearch currentSchedule){
        this.schedules =schedules;
        this.lineup = lineup;
        this.currentSchedule = currentSchedule;
    }

    public SOLRSearch getCurrentSchedule() {
        return currentSchedule;
    }

    public void setCurrentSchedule(SOLRSearch currentSchedule) {
        this.currentSchedule = currentSchedule;
    }

    /**
     * Reads the schedule list first, then the lineup, the order writeToParcel writes them.
     * currentSchedule is not part of the parcel, so it starts as null here until
     * setCurrentSchedule is called.
     */
    private AlsoOnView(Parcel source) {
        schedules = source.createTypedArrayList(SOLRSearch.CREATOR);
        lineup = source.readParcelable(LineupItem.class.getClassLoader());
    }


    @Override
    public void getView(ReworkedEngageBuilder efb, RecyclerView.ViewHolder wrapper) {
        efb.showOnTVPanel((AlsoOnHolder)wrapper,this);
    }

    public ArrayList<SOLRSearch> getSchedules(){
        return schedules;
    }

    public void setSchedules(ArrayList<SOLRSearch> schedules){
        this.schedules = schedules;
    }

    public LineupItem getLineupItem(){
        return lineup;
    }

    @Override
    public int getViewHolderLayoutId() {
        return R.layout.engage_panel_next_on_air;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the Parcel constructor, or createTypedArrayList would read the
        // lineup's bytes as the list.
        dest.writeTypedList(schedules);
        dest.writeParcelable(lineup, flags);
    }

    @Override
    public boolean shouldRefresh() {
        return false;
    }
}

/*
 * Holds two minute counts, total and seen, and turns each into a localized days, hours and minutes
 * string for the binge-watch panel. Both counts start at zero and change only through the setters
 * or unparceling. getView passes this object, with the holder cast to BingeWatchHolder, to the
 * builder's showBingeWatchPanel. Unlike most panels here, shouldRefresh returns true.
 */
package com.yo.tv.view.reworkedEngageViews;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.v7.widget.RecyclerView;

import com.yo.tv.R;
import com.yo.tv.Singleton;
import com.yo.tv.utils.ReworkedEngageBuilder;
import com.yo.tv.viewHolders.reworkedEngageHolders.BingeWatchHolder;
import com.yo.tv.viewHolders.reworkedEngageHolders.EngagePanel;

public class BingeWatchView implements EngagePanel {
    private int totalMinutes = 0;
    private int totalSeenMinutes = 0;
    private static final int MINUTES_IN_A_HOUR = 60;
    private static final int MINUTES_IN_A_DAY = 1440;

    public static final Creator<BingeWatchView> CREATOR = new Creator<BingeWatchView>() {
        @Override
        public BingeWatchView createFromParcel(Parcel source) {
            return new BingeWatchView(source);
        }

        @Override
        public BingeWatchView[] newArray(int size) {
            return new BingeWatchView[size];
        }
    };

    public BingeWatchView(){}

    /**
     * Reads totalMinutes, then totalSeenMinutes, the order writeToParcel writes them; swapping
     * either side would exchange the two counts.
     */
    private BingeWatchView(Parcel source) {
        totalMinutes = source.readInt();
        totalSeenMinutes = source.readInt();
    }

    @Override
    public void getView(ReworkedEngageBuilder efb, RecyclerView.ViewHolder wrapper) {
        efb.showBingeWatchPanel((BingeWatchHolder) wrapper,this);
    }

    @Override
    public int getViewHolderLayoutId() {
        return R.layout.engage_panel_bingewatch;
    }

    /**
     * Splits totalMinutes into days, hours and minutes and uses the coarsest format that has a
     * non-zero leading unit. For example, 1500 gives days=1 with a remainder of 60, so hours=1 and
     * minutes 0, and days_and_hours_and_minutes gets (1, 1, 0). 90 gives hours_and_minutes with
     * (1, 30), and 45 gives minutes with 45. Every branch reads a string through the Singleton's
     * context, so that context must be available when this is called.
     */
    public String getTotalTimeString(){
        int days = 0;
        int hours = 0;
        int minutes = 0;
        minutes = totalMinutes;
        if(minutes >= MINUTES_IN_A_DAY){
            days= totalMinutes/MINUTES_IN_A_DAY;
        }
        // Keeps only the part of a day. The final % MINUTES_IN_A_HOUR in each branch then drops
        // the whole hours already counted. A negative count passes neither guard and reaches the
        // minutes string as a negative remainder; for example, -30 gives -30.
        minutes = minutes%MINUTES_IN_A_DAY;
        if(minutes >= MINUTES_IN_A_HOUR){
            hours = minutes /MINUTES_IN_A_HOUR;
        }
        return days > 0 ?
                Singleton.getInstance().getContext().getString(R.string.days_and_hours_and_minutes, days, hours, minutes % MINUTES_IN_A_HOUR):
                hours > 0 ?
                        Singleton.getInstance().getContext().getString(R.string.hours_and_minutes,hours,minutes % MINUTES_IN_A_HOUR):
                        Singleton.getInstance().getContext().getString(R.string.minutes,minutes % MINUTES_IN_A_HOUR);
    }

    /**
     * Uses the same split as getTotalTimeString, but on totalSeenMinutes and with the Seen_ string
     * resources. For example, 61 gives Seen_hours_and_minutes with (1, 1), and 2880 gives
     * Seen_days_and_hours_and_minutes with (2, 0, 0).
     */
    public String getTotalSeenTimeString(){
        int days = 0;
        int hours = 0;
        int minutes = 0;
        minutes = totalSeenMinutes;
        if(minutes >= MINUTES_IN_A_DAY){
            days= totalSeenMinutes/MINUTES_IN_A_DAY;
        }
        minutes = minutes%MINUTES_IN_A_DAY;
        if(minutes >= MINUTES_IN_A_HOUR){
            hours = minutes /MINUTES_IN_A_HOUR;
        }
        return days > 0 ?
                Singleton.getInstance().getContext().getString(R.string.Seen_days_and_hours_and_minutes, days, hours, minutes % MINUTES_IN_A_HOUR):
                hours > 0 ?
                        Singleton.getInstance().getContext().getString(R.string.Seen_hours_and_minutes,hours,minutes % MINUTES_IN_A_HOUR):
                        Singleton.getInstance().getContext().getString(R.string.Seen_minutes,minutes % MINUTES_IN_A_HOUR);
    }

    public int getTotalMinutes() {
        return totalMinutes;
    }

    public void setTotalMinutes(int totalMinutes) {
        this.totalMinutes = totalMinutes;
    }

    public int getTotalSeenMinutes() {
        return totalSeenMinutes;
    }

    public void setTotalSeenMinutes(int totalSeenMinutes) {
        this.totalSeenMinutes = totalSeenMinutes;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the two ints in the order the Parcel constructor reads them.
        dest.writeInt(totalMinutes);
        dest.writeInt(totalSeenMinutes);
    }

    @Override
    public boolean shouldRefresh() {
        return true;
    }
}

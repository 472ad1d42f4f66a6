/*
 * Wraps a list of Awards as an engage panel. The builder's DisplayAwardsPanel draws it into an
 * AwardsHolder. getView casts the holder it receives, so the adapter must create that holder from
 * engage_panel_awards, the layout this class reports. CREATOR and writeToParcel carry the list
 * across a Parcel as a typed list.
 */
package com.yo.tv.view.reworkedEngageViews;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.v7.widget.RecyclerView;

import com.yo.tv.R;
import com.yo.tv.database.model.engage.Awards;
import com.yo.tv.utils.ReworkedEngageBuilder;
import com.yo.tv.viewHolders.reworkedEngageHolders.AwardsHolder;
import com.yo.tv.viewHolders.reworkedEngageHolders.EngagePanel;

import java.util.ArrayList;

public class AwardsView implements EngagePanel {
    private ArrayList<Awards> awards;
    public static final Creator<AwardsView> CREATOR = new Creator<AwardsView>() {
        @Override
        public AwardsView createFromParcel(Parcel source) {
            return new AwardsView(source);
        }

        @Override
        public AwardsView[] newArray(int size) {
            return new AwardsView[size];
        }
    };

    /**
     * Rebuilds the list with Awards.CREATOR, matching the single writeTypedList in writeToParcel.
     */
    private AwardsView(Parcel source) {
        awards = source.createTypedArrayList(Awards.CREATOR);
    }

    public AwardsView(ArrayList<Awards> awards){
        this.awards = awards;
    }


    @Override
    public void getView(ReworkedEngageBuilder efb, RecyclerView.ViewHolder wrapper) {
        efb.DisplayAwardsPanel((AwardsHolder) wrapper,this);
    }

    public ArrayList<Awards> getAwards(){
        return awards;
    }

    @Override
    public int getViewHolderLayoutId() {
        return R.layout.engage_panel_awards;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean shouldRefresh() {
        return false;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(awards);
    }
}

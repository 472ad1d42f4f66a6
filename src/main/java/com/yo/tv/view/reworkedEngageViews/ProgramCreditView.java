/*
 * Wraps a list of ProgramCredit entries for the engage panel laid out by engage_panel_castcrew.
 * getView casts the holder to ProgramCreditHolder and passes this object to the builder's
 * getProgramCreditPanel. The builder can read the list through getProgramCredits, and
 * setProgramCredits replaces it. The list crosses a Parcel as a typed list rebuilt with
 * ProgramCredit.CREATOR.
 */
package com.yo.tv.view.reworkedEngageViews;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.v7.widget.RecyclerView;

import com.yo.tv.R;
import com.yo.tv.database.model.engage.ProgramCredit;
import com.yo.tv.utils.ReworkedEngageBuilder;
import com.yo.tv.viewHolders.reworkedEngageHolders.EngagePanel;
import com.yo.tv.viewHolders.reworkedEngageHolders.ProgramCreditHolder;

import java.util.ArrayList;

public class ProgramCreditView implements EngagePanel {
    private ArrayList<ProgramCredit> programCredits;
    public static final Creator<ProgramCreditView> CREATOR = new Creator<ProgramCreditView>() {
        @Override
        public ProgramCreditView createFromParcel(Parcel source) {
            return new ProgramCreditView(source);
        }

        @Override
        public ProgramCreditView[] newArray(int size) {
            return new ProgramCreditView[size];
        }
    };

    public ProgramCreditView(ArrayList<ProgramCredit> programCredits){
        this.programCredits = programCredits;
    }

    /**
     * createTypedArrayList returns null when a null list was written. So programCredits is null
     * after unparceling if it was null before, and callers of the getter must allow for that.
     */
    private ProgramCreditView(Parcel source) {
        programCredits = source.createTypedArrayList(ProgramCredit.CREATOR);
    }

    @Override
    public void getView(ReworkedEngageBuilder efb, RecyclerView.ViewHolder wrapper) {
        efb.getProgramCreditPanel((ProgramCreditHolder)wrapper,this);
    }

    public ArrayList<ProgramCredit> getProgramCredits(){
        return programCredits;
    }

    /**
     * Stores the caller's list reference directly without copying it, so later changes the caller
     * makes to that list show in this panel.
     */
    public void setProgramCredits(ArrayList<ProgramCredit> programCredits){
        this.programCredits = programCredits;
    }


    @Override
    public int getViewHolderLayoutId() {
        return R.layout.engage_panel_castcrew;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(programCredits);
    }

    @Override
    public boolean shouldRefresh() {
        return false;
    }
}

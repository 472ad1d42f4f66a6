/*
 * Bundles a Program with a list of VODObjectGroup entries for the VOD engage panel. getView casts
 * the holder to VODHolder and hands this object to the builder's getVodPanel, and the getters
 * expose both parts. Writing to a Parcel puts the program first and the typed list second, and the
 * private constructor reads them back in that order.
 */
package com.yo.tv.view.reworkedEngageViews;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.v7.widget.RecyclerView;

import com.yo.tv.R;
import com.yo.tv.database.VODObjectGroup;
import com.yo.tv.database.model.engage.Program;
import com.yo.tv.utils.ReworkedEngageBuilder;
import com.yo.tv.viewHolders.reworkedEngageHolders.EngagePanel;
import com.yo.tv.viewHolders.reworkedEngageHolders.VODHolder;

import java.util.ArrayList;

public class VODView implements EngagePanel {
    private Program program;
    private ArrayList<VODObjectGroup> vodObjects;
    public static final Creator<VODView> CREATOR = new Creator<VODView>() {
        @Override
        public VODView createFromParcel(Parcel source) {
            return new VODView(source);
        }

        @Override
        public VODView[] newArray(int size) {
            return new VODView[size];
        }
    };

    /**
     * Order matters: the parcelable is read first, then the list through VODObjectGroup.CREATOR.
     * Reading them in reverse would interpret the program's bytes as the list header.
     */
    private VODView(Parcel source) {
        program = source.readParcelable(Program.class.getClassLoader());
        vodObjects = source.createTypedArrayList(VODObjectGroup.CREATOR);
    }

    /**
     * Keeps both references as given, so the caller's list and this panel share the same
     * VODObjectGroup entries.
     */
    public VODView(Program program, ArrayList<VODObjectGroup> vodObjects){
        this.program = program;
        this.vodObjects = vodObjects;
    }

    public Program getProgram(){
        return program;
    }

    public ArrayList<VODObjectGroup> getVodObjects(){
        return vodObjects;
    }

    @Override
    public void getView(ReworkedEngageBuilder efb, RecyclerView.ViewHolder wrapper) {
        efb.getVodPanel((VODHolder)wrapper,this);
    }


    @Override
    public int getViewHolderLayoutId() {
        return R.layout.engage_panel_vod;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(program, flags);
        dest.writeTypedList(vodObjects);
    }

    @Override
    public boolean shouldRefresh() {
        return false;
    }
}

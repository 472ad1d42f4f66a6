/*
 * Carries one Program into the Google engage panel. getView casts the holder to GoogleHolder and
 * forwards the Program alone to the builder's getGooglePanel. No getter exposes the program, so
 * getView is the only way it leaves this object. The program is parceled by itself.
 */
package com.yo.tv.view.reworkedEngageViews;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.v7.widget.RecyclerView;

import com.yo.tv.R;
import com.yo.tv.database.model.engage.Program;
import com.yo.tv.utils.ReworkedEngageBuilder;
import com.yo.tv.viewHolders.reworkedEngageHolders.EngagePanel;
import com.yo.tv.viewHolders.reworkedEngageHolders.GoogleHolder;

public class GoogleView implements EngagePanel {
    private Program program;
    public static final Creator<GoogleView> CREATOR = new Creator<GoogleView>() {
        @Override
        public GoogleView createFromParcel(Parcel source) {
            return new GoogleView(source);
        }

        @Override
        public GoogleView[] newArray(int size) {
            return new GoogleView[size];
        }
    };

    /**
     * Restores the program with Program's class loader, the counterpart of the single
     * writeParcelable call below.
     */
    private GoogleView(Parcel source) {
        program = source.readParcelable(Program.class.getClassLoader());
    }

    public GoogleView(Program program){
        this.program = program;
    }

    @Override
    public void getView(ReworkedEngageBuilder efb, RecyclerView.ViewHolder wrapper) {
        efb.getGooglePanel((GoogleHolder) wrapper,program);
    }


    @Override
    public int getViewHolderLayoutId() {
        return R.layout.engage_panel_google;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(program, flags);
    }

    @Override
    public boolean shouldRefresh() {
        return false;
    }
}

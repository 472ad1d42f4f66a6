/*
 * Carries one Program into the buttons engage panel. getView casts the holder to ButtonHolder and
 * passes the Program, not this object, to the builder's getButtonsPanel. The holder must therefore
 * be inflated from engage_panel_buttons. The program is parceled on its own. Like BingeWatchView,
 * this panel returns true from shouldRefresh.
 */
package com.yo.tv.view.reworkedEngageViews;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.v7.widget.RecyclerView;

import com.yo.tv.R;
import com.yo.tv.database.model.engage.Program;
import com.yo.tv.utils.ReworkedEngageBuilder;
import com.yo.tv.viewHolders.reworkedEngageHolders.ButtonHolder;
import com.yo.tv.viewHolders.reworkedEngageHolders.EngagePanel;

public class ButtonsView implements EngagePanel {
    private Program program;
    public static final Creator<ButtonsView> CREATOR = new Creator<ButtonsView>() {
        @Override
        public ButtonsView createFromParcel(Parcel source) {
            return new ButtonsView(source);
        }

        @Override
        public ButtonsView[] newArray(int size) {
            return new ButtonsView[size];
        }
    };

    /**
     * Restores the single program with Program's class loader, mirroring the one writeParcelable
     * call in writeToParcel.
     */
    private ButtonsView(Parcel source) {
        program = source.readParcelable(Program.class.getClassLoader());
    }

    public ButtonsView(Program program){
        this.program = program;
    }

    @Override
    public void getView(ReworkedEngageBuilder efb, RecyclerView.ViewHolder wrapper) {
        efb.getButtonsPanel((ButtonHolder) wrapper,program);
    }

    @Override
    public int getViewHolderLayoutId() {
        return R.layout.engage_panel_buttons;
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
        return true;
    }
}

/*
 * Carries one Program into the budget engage panel. getView casts the holder to BudgetHolder and
 * hands the builder's DisplayBudgetPanel the Program itself rather than this wrapper. The program
 * is the only field written to and read back from a Parcel.
 */
package com.yo.tv.view.reworkedEngageViews;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.v7.widget.RecyclerView;

import com.yo.tv.R;
import com.yo.tv.database.model.engage.Program;
import com.yo.tv.utils.ReworkedEngageBuilder;
import com.yo.tv.viewHolders.reworkedEngageHolders.BudgetHolder;
import com.yo.tv.viewHolders.reworkedEngageHolders.EngagePanel;

public class BudgetView implements EngagePanel {
    private Program program;
    public static final Creator<BudgetView> CREATOR = new Creator<BudgetView>() {
        @Override
        public BudgetView createFromParcel(Parcel source) {
            return new BudgetView(source);
        }

        @Override
        public BudgetView[] newArray(int size) {
            return new BudgetView[size];
        }
    };

    /**
     * Uses Program's class loader so that readParcelable can find Program's CREATOR when the panel
     * is rebuilt from a Parcel.
     */
    private BudgetView(Parcel source) {
        program = source.readParcelable(Program.class.getClassLoader());
    }

    public BudgetView(Program program){
        this.program = program;
    }

    @Override
    public void getView(ReworkedEngageBuilder efb, RecyclerView.ViewHolder wrapper) {
        efb.DisplayBudgetPanel((BudgetHolder) wrapper,program);
    }

    @Override
    public int getViewHolderLayoutId() {
        return R.layout.engage_panel_budget;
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

/*
 * Caches four text views of a RecyclerView item: the budget and revenue circles and the budget and
 * revenue labels. The circles are TextViews as well, so the cast fails if the layout uses another
 * view type under those ids.
 */
package com.yo.tv.viewHolders.reworkedEngageHolders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.yo.tv.R;

public class BudgetHolder extends RecyclerView.ViewHolder {
    public TextView budgetCircle;
    public TextView revenueCircle;
    public TextView budget;
    public TextView revenue;
    public BudgetHolder(View itemView) {
        super(itemView);
        budgetCircle = (TextView) itemView.findViewById(R.id.budgetCircle);
        revenueCircle = (TextView) itemView.findViewById(R.id.revenueCircle);
        budget = (TextView) itemView.findViewById(R.id.budget);
        revenue = (TextView) itemView.findViewById(R.id.revenue);
    }
}

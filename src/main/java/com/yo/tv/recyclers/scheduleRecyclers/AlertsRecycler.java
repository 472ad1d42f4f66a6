/*
 * Alert-list version of the delete-capable adapter. It supplies the delete listener that its
 * parent's binding attaches to each row, passing this adapter, its schedule list and false. It
 * drops that listener again when the adapter is detached.
 */
package com.yo.tv.recyclers.scheduleRecyclers;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.yo.tv.database.model.LineupItem;
import com.yo.tv.database.model.Schedule;
import com.yo.tv.listeners.AlertFavoriteDeleteOnClickListener;

import java.util.ArrayList;

public class AlertsRecycler extends AlertFavoriteBaseRecycler {
    public AlertsRecycler(Activity context, int textViewResourceId,
                          ArrayList<Schedule> scheduleList, LineupItem lineup) {
        super(context, textViewResourceId, scheduleList, lineup);

        alertFavoriteDeleteClickListener = new AlertFavoriteDeleteOnClickListener(expandedView, this, this.scheduleList, false);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        alertFavoriteDeleteClickListener = null;
    }

}

/*
 * Builds the alerts list and shows it through an AlertsRecycler with the base class's listeners.
 * On first creation it collects the schedule for each stored alert entry of type 0, skipping
 * entries whose schedule id no longer resolves. A list restored by the superclass is reused as it
 * is, and an empty result reveals the "no alerts" view instead of the list.
 */
package com.yo.tv.fragments.scheduleFragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.yo.tv.R;
import com.yo.tv.Singleton;
import com.yo.tv.database.model.Schedule;
import com.yo.tv.database.model.engage.AlertFavorite;
import com.yo.tv.recyclers.scheduleRecyclers.AlertsRecycler;
import com.yo.tv.utils.Util;

import java.util.ArrayList;

public class AlertsFragment extends AlertFavoriteRelatedAlsoOnBaseFragment {
    public final static String TAG = AlertsFragment.class.getSimpleName();
    public final static String Title = Singleton.getInstance().getContext().getString(R.string.Alerts);

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The list is rebuilt only when the superclass restored none, so a recreated fragment
        // keeps its saved list without querying again.
        if(Util.isEmpty(scheduleList)){
            scheduleList = new ArrayList<>();
            for(AlertFavorite alertFavorite: AlertFavorite.getAllAlerts()){
                if(alertFavorite.get_type() == 0){
                    Schedule schedule = Schedule.getScheduleByScheduleId(alertFavorite.get_objID());
                    if(schedule != null){
                        scheduleList.add(schedule);
                    }
                }
            }
        }

        if(scheduleList.size()>0){
            setupUI(new AlertsRecycler(getActivity(), R.layout.alert_favorite_item, scheduleList, null),
                    new AlertFavoriteRelatedAlsoOnDateSliderTimeChangeListener(), new TimeSliderOnScrollListener());
        }else{
            rootLayout.findViewById(R.id.noAlertsFound).setVisibility(View.VISIBLE);
        }
    }
}

/*
 * A base fragment for schedule lists that restores its list from saved state and gives subclasses
 * two listeners. One is a scroll listener that clears the scrolling flag after the base handling.
 * The other is a date-slider listener that scrolls to the entry matching the chosen time, clamping
 * to the first or last day when nothing matches.
 */
package com.yo.tv.fragments.scheduleFragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;

import com.yo.tv.R;
import com.yo.tv.Singleton;
import com.yo.tv.utils.Util;

public class AlertFavoriteRelatedAlsoOnBaseFragment extends RecyclerViewBaseFragment{
    public final static String TAG = AlertFavoriteRelatedAlsoOnBaseFragment.class.getSimpleName();
    public final static String Title = Singleton.getInstance().getContext().getString(R.string.Also_On);

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if(savedInstanceState != null){
            // The key "scheduleList" must match the key the list was saved under. A subclass can
            // then check scheduleList and skip rebuilding it.
            scheduleList = savedInstanceState.getParcelableArrayList("scheduleList");
        }
    }

    /*-----------------Inner Classes--------------------*/

    protected class TimeSliderOnScrollListener extends BaseTimeSliderOnScrollListener {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // The flag is cleared only after super.onScrolled, so the base handling runs first
            // with the flag as it was.
            isScrollingLV = false;
        }
    }

    protected class AlertFavoriteRelatedAlsoOnDateSliderTimeChangeListener extends DateSliderTimeChangeListener {
        @Override
        public void updateGrid() {
            if(!Util.isEmpty(baseRecycler)){
                // findFirstVisibleItemPosition returns -1 when no item is laid out, so nothing is
                // scrolled in that case.
                int index = linearLayoutManager.findFirstVisibleItemPosition();
                if(index >= 0){
                    // getShowXDaysCurrent maps the visible position and startTime to a target
                    // index. A negative result means no direct match: -2 is treated as past the
                    // last schedule, and any other negative snaps to the first day.
                    index = baseRecycler.getShowXDaysCurrent(index, startTime);
                    if(index < 0){
                        if(index == -2){//We went beyond our last schedule and need to force index to the last schedule
                            index = baseRecycler.getLastDay();
                        }else{
                            index = baseRecycler.getFirstDay();
                        }
                    }
                    scrollToIndex(index);
                }
            }
        }
    }
}

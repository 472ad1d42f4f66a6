/*
 * Synchronizes horizontal scrolling across a program grid, with the hour bar as the hub. A scroll
 * on the bar is copied to every other list and added to currentXOffset. A drag-driven scroll on
 * any other list is forwarded only to the bar, which then fans it out. The running offset also
 * repositions ProgramAdapterFour lists when they are added or refreshed, and moves the date
 * slider's time in hour-wide pixel steps. Without setHourBar, scrolls on other lists are not
 * forwarded at all.
 */
package com.yo.tv.gridyolo.adapter;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;

import com.googlecode.android.widgets.DateSlider.SliderContainer;
import com.yo.tv.gridyolo.adapterfour.ProgramAdapterFour;
import com.yo.tv.gridyolo.model.Scheduler;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

public class ListScrollSyncer extends RecyclerView.OnScrollListener implements RecyclerView.OnItemTouchListener {

    private static final String       TAG                     = "ListScrollSyncer";
    private              Set<RecyclerView> listSet                 = new HashSet<>();
    private              RecyclerView curTouchSourceRecyclerView;
    private RecyclerView hourBar;
    private SliderContainer dateSlider;
    /**
     * Total horizontal pixels the hour bar has scrolled. It is the only value updated from scroll
     * deltas.
     */
    private int currentXOffset = 0;
    private boolean scrolling;
    private boolean isSettling = false;
    /**
     * Pixel offset of the last date slider update. When moving forward it is snapped to an hour
     * boundary.
     */
    private int lastTimeSliderPosition = 0;
    private Calendar calendar = Calendar.getInstance();

    public boolean isSettling() {
        return isSettling;
    }

    public void setSettling(boolean isSettling) {
        this.isSettling = isSettling;
    }

    public void setHourBar(final RecyclerView hourBar) {
        this.hourBar = hourBar;
    }

    public void addDateSlider(final SliderContainer sliderContainer) {
        dateSlider = sliderContainer;
    }

    /**
     * Registers the list if needed, then scrolls a ProgramAdapterFour list to match
     * currentXOffset, whether or not the list was new. The adapter converts the offset into a
     * position and an in-item offset, which are applied through the list's LinearLayoutManager. A
     * null list is ignored.
     */
    public void addList(final RecyclerView recyclerView, boolean increaseSleep) {
        if (recyclerView != null) {

            if (!listSet.contains(recyclerView)) {
                recyclerView.clearOnScrollListeners();
                recyclerView.addOnScrollListener(this);
                recyclerView.addOnItemTouchListener(this);
                listSet.add(recyclerView);
            }

            if (recyclerView.getAdapter() instanceof ProgramAdapterFour) {
                ProgramAdapterFour adapter = (ProgramAdapterFour) recyclerView.getAdapter();
                if (adapter != null) {
                    int scrollPosition;
                    int scrollOffset;

                    adapter.syncScrollPosition(currentXOffset);
                    scrollPosition = adapter.scrollPosition;
                    scrollOffset = adapter.scrollOffset;

                    ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(scrollPosition, scrollOffset);
                }
            }
        }
    }

    public void addList(final RecyclerView recyclerView) {
        if (!listSet.contains(recyclerView)) {
            recyclerView.clearOnScrollListeners();
            recyclerView.addOnScrollListener(this);
            recyclerView.addOnItemTouchListener(this);
            listSet.add(recyclerView);
        }
    }

    @Override
    public void onScrolled(final RecyclerView recyclerView, final int dx, final int dy) {
        if (hourBar == recyclerView) {
            currentXOffset += dx;

            for (RecyclerView items : listSet) {
                // The touch source is skipped because it has already moved by this delta and
                // forwarded it here.
                if (items != hourBar && items != curTouchSourceRecyclerView) {
                    items.scrollBy(dx, dy);
                }
            }
            if (dateSlider != null) {
                // Moving back past the last mark steps the mark one hour left on each call. Moving
                // forward, the slider updates only when the offset is more than one hour from the
                // mark. For example, with HOUR_IN_PIXELS at 300, offset 650 and mark 300, the gap
                // is 350, so the mark snaps to 650 - 50 = 600.
                if (currentXOffset < lastTimeSliderPosition) {
                    lastTimeSliderPosition -= Scheduler.getInstance().HOUR_IN_PIXELS;
                    // The time shown is the start time plus the offset converted to milliseconds;
                    // it is not taken from the mark.
                    calendar.setTimeInMillis(Scheduler.getInstance().getStartTime()+Scheduler.getInstance().scaleTimeInPixelsToMilli(currentXOffset));
                    dateSlider.setTime(calendar);

                } else {
                    int spaceBetweenLastUpdate = lastTimeSliderPosition-currentXOffset;
                    if (Math.abs(spaceBetweenLastUpdate) > Scheduler.getInstance().HOUR_IN_PIXELS) {
                        lastTimeSliderPosition = currentXOffset - (currentXOffset % Scheduler.getInstance().HOUR_IN_PIXELS);
                        calendar.setTimeInMillis(Scheduler.getInstance().getStartTime()+Scheduler.getInstance().scaleTimeInPixelsToMilli(currentXOffset));
                        dateSlider.setTime(calendar);
                    }
                }
            }

        } else if (hourBar != null && curTouchSourceRecyclerView == recyclerView) {
                // Only the bar is scrolled here. The bar's own onScrolled then copies the delta to
                // the remaining lists.
                hourBar.scrollBy(dx, dy);
        }
    }

    /**
     * Repeats the positioning step of addList for every list except the bar, using the current
     * value of currentXOffset.
     */
    public void refreshScrollPositionForActiveRecyclerViews() {
        for (RecyclerView items : listSet) {
            if (items != hourBar) {
                addList(items,false);
            }
        }
    }
    @Override
    public void onScrollStateChanged(final RecyclerView recyclerView, final int newState) {
        // A state change on a non-source list, while another list is driving, only sets scrolling.
        if (curTouchSourceRecyclerView != null && curTouchSourceRecyclerView != recyclerView) {
            scrolling = true;

        } else {

            if (newState == RecyclerView.SCROLL_STATE_IDLE ){
                curTouchSourceRecyclerView = null;
                scrolling = false;
                isSettling = false;
            } else if ( RecyclerView.SCROLL_STATE_DRAGGING == newState) {
                curTouchSourceRecyclerView = recyclerView;
                scrolling = true;
                isSettling = false;

            } else if ( RecyclerView.SCROLL_STATE_SETTLING == newState){
                isSettling = false;
            }
        }
    }

    /**
     * Nulls the slider, list set, touch source, hour bar and calendar, so the syncer stops holding
     * them.
     */
    public void removeReferences() {
        dateSlider = null;
        listSet = null;
        curTouchSourceRecyclerView = null;
        hourBar = null;
        calendar = null;
    }

    @Override
    public boolean onInterceptTouchEvent(final RecyclerView recyclerView,
                                         final MotionEvent event) {
        // While one list drives, gestures on the other lists are intercepted and go to the empty
        // onTouchEvent.
        return curTouchSourceRecyclerView != null && curTouchSourceRecyclerView != recyclerView;
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(final boolean disallowIntercept) {

    }

    @Override
    public void onTouchEvent(final RecyclerView recyclerView, final MotionEvent event) {

    }

    public int getCurrentXOffset() {
        return currentXOffset;
    }

    public void setCurrentXOffset(int currentXOffset) {
        this.currentXOffset = currentXOffset;
    }

    public Boolean isScrolling() {
        return scrolling;
    }
}

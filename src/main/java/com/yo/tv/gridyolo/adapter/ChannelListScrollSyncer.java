/*
 * Keeps several RecyclerViews scrolling together. Whichever list the user starts dragging becomes
 * the touch source, and each scroll delta it reports is replayed with scrollBy on every other
 * registered list. The source is set on DRAGGING and cleared on IDLE, so a fling after the drag is
 * still mirrored. While a source is set, touches on the other lists are intercepted, so only one
 * list drives at a time.
 */
package com.yo.tv.gridyolo.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;

import java.util.HashSet;
import java.util.Set;

public class ChannelListScrollSyncer extends RecyclerView.OnScrollListener implements RecyclerView.OnItemTouchListener {

    private static final String TAG           = "ListScrollSyncer";

    private Set<RecyclerView> listSet = new HashSet<>();
    private RecyclerView      curTouchSourceRecyclerView;

    public void addList(final RecyclerView recyclerView) {
        // Adding a list that is already registered does nothing. For a new list,
        // clearOnScrollListeners first removes any scroll listeners it already had.
        if (!listSet.contains(recyclerView)) {
            recyclerView.clearOnScrollListeners();
            recyclerView.addOnScrollListener(this);
            recyclerView.addOnItemTouchListener(this);
            listSet.add(recyclerView);
        }
    }

    public void removeList(final RecyclerView list) {
        listSet.remove(list);
        list.removeOnScrollListener(this);
        list.removeOnItemTouchListener(this);
        if (curTouchSourceRecyclerView == list) {
            curTouchSourceRecyclerView = null;
        }
    }

    @Override
    public void onScrolled(final RecyclerView recyclerView, final int dx, final int dy) {
        // The mirrored scrollBy calls make the other lists report onScrolled too, but none of them
        // is the source, so the deltas are not copied back and no feedback loop forms.
        if (curTouchSourceRecyclerView == recyclerView) {
            for (RecyclerView item : listSet) {
                if (item != curTouchSourceRecyclerView) {
                    item.scrollBy(dx, dy);
                }
            }
        }
    }

    @Override
    public void onScrollStateChanged(final RecyclerView recyclerView, final int newState) {
        // While a source is set, state changes from the other lists are ignored. SETTLING leaves
        // the current source in place.
        if (curTouchSourceRecyclerView == null || curTouchSourceRecyclerView == recyclerView) {

            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                curTouchSourceRecyclerView = null;

            } else if (RecyclerView.SCROLL_STATE_DRAGGING == newState) {
                curTouchSourceRecyclerView = recyclerView;
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(final RecyclerView recyclerView,
                                         final MotionEvent event) {
        // Returning true sends the rest of the gesture to the empty onTouchEvent, so a second list
        // cannot start its own drag.
        return curTouchSourceRecyclerView != null && curTouchSourceRecyclerView != recyclerView;
    }

    @Override
    public void onTouchEvent(final RecyclerView recyclerView, final MotionEvent event) {

    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(final boolean disallowIntercept) {

    }

}

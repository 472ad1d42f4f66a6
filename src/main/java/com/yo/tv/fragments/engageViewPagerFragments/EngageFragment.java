package com.yo.tv.fragments.engageViewPagerFragments;

import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;

import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;

/**
 * Base for the Engage pager pages. The action bar is a public field and is never put into the
 * fragment's arguments.
 */
public abstract class EngageFragment extends Fragment
{
    public ActionBar actionBar;

    public void setActionBar(ActionBar actionBar)
    {
        this.actionBar = actionBar;
    }

    public abstract void OnPageShown();
    public abstract void OnPageLeft();
    public abstract boolean backPressedAction();
    public abstract String getClassTag();
    public abstract void scrollRecyclerView(int scrollYby);
    /**
     * The subclasses shown return the recycler's vertical scroll offset, or 0 when there is no
     * view.
     */
    public abstract int getScrollPosition();

    /**
     * Reset scroll for the given fragment
     */
    public abstract void resetScroll();
    public abstract void setRecyclerViewCallBacks(ObservableScrollViewCallbacks recyclerViewCallBacks);

    /**
     * Matches this page's scroll position to the Engage tab position
     * @param currentTabHeight current tab height
     * @param maxTabHeight maximum tab height
     */
    public abstract void matchEngageTabPosition(int currentTabHeight, int maxTabHeight);
}

/*
 * Shows one or more program descriptions in a vertical list inside the engage view pager, titled
 * as a series description or as a plot. newInstance puts the descriptions, the series flag and the
 * padding in the arguments, and one overload also attaches scroll callbacks. onCreateView only
 * builds the list and its layout manager. onActivityCreated picks the data from saved state if
 * there is any, otherwise from the arguments, and then attaches the adapter, padding and
 * callbacks. onSaveInstanceState writes the same data back, so a recreated fragment restores it,
 * and onDestroy detaches the adapter and callbacks.
 */
package com.yo.tv.fragments.engageViewPagerFragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.github.ksoichiro.android.observablescrollview.ObservableRecyclerView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.yo.tv.R;
import com.yo.tv.Singleton;
import com.yo.tv.database.model.engage.EngageDescription;
import com.yo.tv.recyclers.engageRecyclers.EngageDescriptionRecycler;
import com.yo.tv.utils.EngageUtil;

import java.util.ArrayList;

public class EngageDescriptionFragment extends EngageFragment
{
    public final static String TAG = EngageDescriptionFragment.class.getSimpleName();
    /**
     * Chooses how the adapter presents the descriptions, and is saved and restored together with
     * them.
     */
    boolean isSeries;
    ArrayList<EngageDescription> descriptions;
    EngageDescriptionRecycler descriptionAdapter;
    ObservableRecyclerView gridView;
    View rootLayout;
    LinearLayoutManager linearLayoutManager;
    /**
     * May be set by newInstance before the view exists; it is attached in onActivityCreated.
     */
    ObservableScrollViewCallbacks recyclerViewCallBacks;

    public static EngageDescriptionFragment newInstance(ArrayList<EngageDescription> descriptions, boolean series, int padding, ObservableScrollViewCallbacks recyclerViewCallBacks, ActionBar actionBar)
    {
        // Delegates to the four-argument factory, then stores the callbacks, which are kept in a
        // field rather than in the bundle.
        EngageDescriptionFragment updatedSearchFragment = EngageDescriptionFragment.newInstance(descriptions, series, padding, actionBar);
        updatedSearchFragment.setRecyclerViewCallBacks(recyclerViewCallBacks);

        return updatedSearchFragment;
    }

    public static EngageDescriptionFragment newInstance(ArrayList<EngageDescription> descriptions, boolean isSeries, int padding, ActionBar actionBar)
    {
        EngageDescriptionFragment updatedSearchFragment = new EngageDescriptionFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList("descriptions", descriptions);
        args.putBoolean("isSeries", isSeries);

        // The title string depends only on the series flag: Series_Description when true, Plot
        // when false.
        if (isSeries)
        {
            args.putString("title", Singleton.getInstance().getContext().getResources().getString(R.string.Series_Description));
        }
        else
        {
            args.putString("title", Singleton.getInstance().getContext().getResources().getString(R.string.Plot));
        }

        args.putInt("padding", padding);

        updatedSearchFragment.setArguments(args);

        updatedSearchFragment.setActionBar(actionBar);

        return updatedSearchFragment;
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

        // Written only when the list is non-null; a later restore then reads null and hands null
        // to the adapter.
        if (descriptions != null)
        {
            outState.putParcelableArrayList("descriptions", descriptions);
        }

        outState.putBoolean("isSeries", isSeries);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // Reuses the search layout; only its RecyclerView with the gridView ID is used here.
        rootLayout = inflater.inflate(R.layout.engage_fragment_search, container, false);
        gridView = (ObservableRecyclerView) rootLayout.findViewById(R.id.gridView);

        // A single vertical column, unlike the grids used by the other engage pages.
        linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        gridView.setLayoutManager(linearLayoutManager);

        return rootLayout;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // Skips setup when the fragment is not attached to an activity.
        if (isAdded())
        {
            // Saved state takes priority over the arguments, so data saved in onSaveInstanceState
            // wins after recreation.
            if (savedInstanceState != null)
            {
                // Restore last state
                descriptions = savedInstanceState.getParcelableArrayList("descriptions");
                isSeries = savedInstanceState.getBoolean("isSeries");
            }
            else if (getArguments() != null)
            {
                descriptions = getArguments().getParcelableArrayList("descriptions");
                isSeries = getArguments().getBoolean("isSeries");
            }

            // Padding always comes from the arguments, never from saved state, so getArguments
            // must not be null here.
            padding = getArguments().getInt("padding");
            descriptionAdapter = new EngageDescriptionRecycler(descriptions, isSeries);
            descriptionAdapter.setPadding(padding);

            gridView.setAdapter(descriptionAdapter);
            // Attaches callbacks that may have been stored before the view existed.
            gridView.setScrollViewCallbacks(recyclerViewCallBacks);

        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        removeReferences();
    }

    public void removeReferences()
    {
        recyclerViewCallBacks = null;
        // Needs gridView from onCreateView; releases the callbacks and the adapter together with
        // the view.
        gridView.setScrollViewCallbacks(null);
        gridView.setAdapter(null);
    }

    @Override
    public void OnPageShown()
    {

    }

    @Override
    public void setRecyclerViewCallBacks(ObservableScrollViewCallbacks recyclerViewCallBacks)
    {
        this.recyclerViewCallBacks = recyclerViewCallBacks;
        // Before onCreateView the list is null, so the callbacks are only stored and get attached
        // in onActivityCreated.
        if (gridView != null)
        {
            gridView.setScrollViewCallbacks(recyclerViewCallBacks);
        }
    }

    @Override
    public String getClassTag()
    {
        return TAG;
    }

    @Override
    public void scrollRecyclerView(int dy)
    {
        gridView.scrollBy(0, dy);
    }

    @Override
    public int getScrollPosition()
    {
        // Returns 0 when there is no view, so the pager can ask before the page is created.
        return gridView == null? 0 : gridView.computeVerticalScrollOffset();
    }

    @Override
    public void OnPageLeft()
    {
        if (gridView != null)
        {
            // Halts any fling still running when the user swipes to another page.
            gridView.stopScroll();
        }
    }

    @Override
    public void resetScroll()
    {
        if (gridView != null)
        {
            gridView.slowResetScroll();
        }
    }

    @Override
    public boolean backPressedAction()
    {
        // No need to override for Description Fragment, just return false
        return false;
    }

    /**
     * Header height read from the arguments in onActivityCreated; it stays 0 until then and is
     * passed on when matching the tab position.
     */
    private int padding;
    @Override
    public void matchEngageTabPosition(int currentTabHeight, int maxTabHeight)
    {
        EngageUtil.matchTabEngagePosition(gridView, getScrollPosition(), currentTabHeight, maxTabHeight, padding);
    }
}

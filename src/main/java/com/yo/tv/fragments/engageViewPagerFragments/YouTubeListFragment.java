/*
 * Shows, as a grid, a fixed list of YouTube items handed in through arguments, and fetches nothing
 * itself. The list travels in the arguments Bundle and in saved state, and a restored state
 * replaces the arguments' copy. onCreateView sets up the grid with a column count from
 * Util.getScaleOfScreen. onActivityCreated adds a full-width header row when padding is positive
 * and attaches the adapter and scroll callbacks, and onDestroy detaches them again.
 */
package com.yo.tv.fragments.engageViewPagerFragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.github.ksoichiro.android.observablescrollview.ObservableRecyclerView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.yo.tv.R;
import com.yo.tv.database.model.engage.YouTube;
import com.yo.tv.recyclers.engageRecyclers.YouTubeRecyclerAdapter;
import com.yo.tv.utils.EngageUtil;
import com.yo.tv.utils.Util;

import java.util.ArrayList;

public class YouTubeListFragment extends EngageFragment {

    public static final String TAG = YouTubeListFragment.class.getSimpleName();

    View rootLayout;
    GridLayoutManager gridLayoutManager;
    RelativeLayout noResultsHolder;
    ProgressBar spinner;
    ObservableRecyclerView gridView;

    YouTubeRecyclerAdapter searchAdapter;
    ArrayList<YouTube> videos;

    ObservableScrollViewCallbacks recyclerViewCallBacks;

    /**
     * columns is set in onCreateView and read by the span lookup; padding comes from arguments in
     * onActivityCreated.
     */
    int columns, padding;

    /**
     * The callbacks and action bar are stored before any view exists; onActivityCreated attaches
     * the callbacks to the grid.
     */
    public static YouTubeListFragment newInstance(ArrayList<YouTube> videos, String title, int padding, ObservableScrollViewCallbacks recyclerViewCallBacks, ActionBar actionbar) {

        YouTubeListFragment updatedSearchFragment = newInstance(videos, title, padding);
        updatedSearchFragment.setRecyclerViewCallBacks(recyclerViewCallBacks);
        updatedSearchFragment.setActionBar(actionbar);
        return updatedSearchFragment;
    }

    public static YouTubeListFragment newInstance(ArrayList<YouTube> videos, String title, int padding) {
        YouTubeListFragment updatedSearchFragment = new YouTubeListFragment();

        Bundle args = new Bundle();
        args.putParcelableArrayList("videos", videos);
        args.putString("title", title);
        args.putInt("padding", padding);
        updatedSearchFragment.setArguments(args);

        return updatedSearchFragment;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving the list lets onActivityCreated restore it after re-creation instead of relying
        // on the arguments alone.
        outState.putParcelableArrayList("videos", videos);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootLayout = inflater.inflate(R.layout.engage_fragment_search, container, false);
        gridView = (ObservableRecyclerView) rootLayout.findViewById(R.id.gridView);
        noResultsHolder = (RelativeLayout) rootLayout.findViewById(R.id.noResultsHolder);
        columns = Util.getScaleOfScreen(getActivity());
        gridLayoutManager=new GridLayoutManager(getActivity(),columns);
        gridView.setLayoutManager(gridLayoutManager);

        spinner = (ProgressBar) rootLayout.findViewById(R.id.spinner);

        return rootLayout;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (isAdded()) {
            // Without arguments, a spinner is shown and an empty list is used.
            if (getArguments() != null) {
                videos = getArguments().getParcelableArrayList("videos");
            } else {
                Util.showSpinner(spinner, getActivity());
                videos = new ArrayList<>();
            }

            // Saved state is checked last, so its list wins over the one in the arguments.
            if (savedInstanceState != null) {
                videos = savedInstanceState.getParcelableArrayList("videos");
            }

            padding = getArguments().getInt("padding");

            // With 3 columns, the header at position 0 takes all 3 spans and each video takes 1,
            // giving three videos per row. With padding 0 the default lookup gives every item 1
            // span.
            if (padding > 0) {
                // the header item spans the full row
                gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        return position == 0 ? columns : 1;
                    }
                });
            }

            searchAdapter = new YouTubeRecyclerAdapter(getActivity(), R.layout.engage_fragment_youtube_item, videos);
            // The adapter gets the same padding that decided whether the header row spans the
            // grid.
            searchAdapter.setPadding(padding);
            gridView.setAdapter(searchAdapter);
            gridView.setScrollViewCallbacks(recyclerViewCallBacks);
        }
    }

    @Override
    public void OnPageShown() {

    }

    @Override
    public void setRecyclerViewCallBacks(ObservableScrollViewCallbacks recyclerViewCallBacks){
        this.recyclerViewCallBacks = recyclerViewCallBacks;

        if (gridView != null){
            gridView.setScrollViewCallbacks(recyclerViewCallBacks);
        }
    }

    @Override
    public String getClassTag() {
        return TAG;
    }

    @Override
    public void scrollRecyclerView(int dy) {
        gridView.scrollBy(0, dy);
    }

    @Override
    public int getScrollPosition() {
        // Uses the RecyclerView's computed vertical offset, or 0 before the view exists.
        return gridView == null ? 0 : gridView.computeVerticalScrollOffset();
    }

    @Override
    public void OnPageLeft() {
        if (gridView != null) {
            gridView.stopScroll();
        }
    }

    @Override
    public void resetScroll() {
        if (gridView != null) {
            gridView.slowResetScroll();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        removeReferences();
    }

    /**
     * Called from onDestroy. gridView is used without a null check, so this expects onCreateView
     * to have run.
     */
    public void removeReferences(){
        recyclerViewCallBacks = null;

        gridView.setAdapter(null);
        gridView.setScrollViewCallbacks(null);
    }

    @Override
    public boolean backPressedAction() {
        return false;
    }

    @Override
    public void matchEngageTabPosition(int currentTabHeight, int maxTabHeight) {
        // The grid's offset and the header padding go to EngageUtil so it can align the grid with
        // the given current and maximum tab heights.
        EngageUtil.matchTabEngagePosition(gridView, getScrollPosition(), currentTabHeight, maxTabHeight, padding);
    }
}

/*
 * Shows reviews from a RottenTomatoes object in a vertical staggered grid as an engage pager page.
 * newInstance puts the reviews and top padding in the arguments. onViewCreated reads the reviews,
 * and onActivityCreated, which comes after it, builds the adapter from them. The scroll, reset and
 * tab-alignment hooks forward to the recycler with null checks. onDestroy detaches the adapter and
 * the scroll callbacks.
 */
package com.yo.tv.fragments.engageViewPagerFragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.github.ksoichiro.android.observablescrollview.ObservableRecyclerView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.yo.tv.R;
import com.yo.tv.Singleton;
import com.yo.tv.database.model.engage.RottenTomatoes;
import com.yo.tv.recyclers.engageRecyclers.RottenTomatoesRecycler;
import com.yo.tv.utils.EngageUtil;
import com.yo.tv.utils.Util;

public class RottenTomatoesFragment extends EngageFragment {

    public static final String TAG = RottenTomatoesFragment.class.getSimpleName();
    public static final String Title = Singleton.getInstance().getContext().getString(R.string.Reviews);

    private View rootLayout;
    private RottenTomatoesRecycler rottenTomatoesRecycler;

    private RottenTomatoes reviews;

    private StaggeredGridLayoutManager rottenGridLayoutManager;
    private ObservableRecyclerView rottenRecycler;
    private ObservableScrollViewCallbacks recyclerViewCallBacks;
    private int padding;


    /**
     * The reviews go into the arguments as a Parcelable, so they are restored with the arguments
     * and are not saved separately. The scroll callbacks and action bar are set directly.
     */
    public static RottenTomatoesFragment newInstance(RottenTomatoes rottenTomatoes, int padding, ObservableScrollViewCallbacks recyclerViewCallBacks,
                                                     ActionBar actionBar) {
        RottenTomatoesFragment rottenTomatoesFragment = new RottenTomatoesFragment();
        Bundle args = new Bundle();
        args.putParcelable("rottenReviews", rottenTomatoes);
        args.putString("title", Title);
        args.putInt("padding", padding);
        rottenTomatoesFragment.setArguments(args);
        rottenTomatoesFragment.setRecyclerViewCallBacks(recyclerViewCallBacks);
        rottenTomatoesFragment.setActionBar(actionBar);
        return rottenTomatoesFragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootLayout = inflater.inflate(R.layout.engage_fragment_rottentomatoes, container, false);

        rottenRecycler = (ObservableRecyclerView) rootLayout.findViewById(R.id.rottenRecycler);
        // The number of columns is the screen scale itself, with no adjustment.
        rottenGridLayoutManager = new StaggeredGridLayoutManager(Util.getScaleOfScreen(getActivity()), StaggeredGridLayoutManager.VERTICAL);
        rottenRecycler.setLayoutManager(rottenGridLayoutManager);

        return rootLayout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Runs before onActivityCreated, so reviews is set before the adapter is built.
        reviews = getArguments().getParcelable("rottenReviews");
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        //controls have padding to leave room for actionbar
        padding = getArguments().getInt("padding");

        //Setup results recycler to show reviews
        rottenTomatoesRecycler = new RottenTomatoesRecycler(getActivity(), R.layout.engage_fragment_rottentomatoes_reviews, reviews);
        rottenRecycler.setAdapter(rottenTomatoesRecycler);
        rottenTomatoesRecycler.setPadding(padding);
        // Uses the callbacks stored by setRecyclerViewCallBacks, which may have been set before
        // the view existed.
        rottenRecycler.setScrollViewCallbacks(recyclerViewCallBacks);//give tab fragment views our scroll controller

    }

    @Override
    public void setRecyclerViewCallBacks(ObservableScrollViewCallbacks recyclerViewCallBacks) {
        this.recyclerViewCallBacks = recyclerViewCallBacks;
        if (rottenRecycler != null)
            rottenRecycler.setScrollViewCallbacks(recyclerViewCallBacks);
    }


    @Override
    public String getClassTag() {
        return TAG;
    }

    @Override
    public void OnPageShown() {

    }

    @Override
    public void scrollRecyclerView(int delta) {
        // Scrolls vertically by delta pixels; does nothing before the view exists.
        if (rottenRecycler != null)
            rottenRecycler.scrollBy(0, delta);
    }

    @Override
    public int getScrollPosition() {
        // Returns 0 until the view exists, otherwise the pixel offset of the grid.
        return rottenRecycler == null ? 0 : rottenRecycler.computeVerticalScrollOffset();
    }

    @Override
    public void OnPageLeft() {
        // Stops any fling, so the grid does not keep scrolling while another page is shown.
        if (rottenRecycler != null)
            rottenRecycler.stopScroll();
    }

    @Override
    public void resetScroll() {
        if (rottenRecycler != null)
            rottenRecycler.slowResetScroll();
    }

    @Override
    public boolean backPressedAction() {
        return false;
    }

    @Override
    public void matchEngageTabPosition(int currentTabHeight, int maxTabHeight) {
        // Passes the current offset and top padding to EngageUtil, so the grid lines up with the
        // shared tab header height.
        EngageUtil.matchTabEngagePosition(rottenRecycler, getScrollPosition(), currentTabHeight, maxTabHeight, padding);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        removeReferences();
    }

    /**
     * Clean up all our references to recyclerview in 1 method for memory leak purposes
     */
    public void removeReferences() {
        recyclerViewCallBacks = null;
        // Detaching the adapter and the callbacks drops the recycler's links to them.
        rottenRecycler.setAdapter(null);
        rottenRecycler.setScrollViewCallbacks(null);
    }

}

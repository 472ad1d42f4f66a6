/*
 * Shows a program's cast and crew credits as a grid inside the engage view pager, with an optional
 * header row that supplies top padding. newInstance puts the credits, title and padding in the
 * argument bundle and stores the scroll callbacks and action bar directly on the instance.
 * onCreateView builds a grid whose column count comes from the screen scale. onViewCreated then
 * reads the credits and calls BuildLayout, which attaches the adapter, header padding and scroll
 * callbacks. The pager drives the page through OnPageLeft, scroll queries and
 * matchEngageTabPosition, and onDestroy detaches the adapter, span lookup and callbacks.
 */
package com.yo.tv.fragments.engageViewPagerFragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.github.ksoichiro.android.observablescrollview.ObservableRecyclerView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.yo.tv.R;
import com.yo.tv.Singleton;
import com.yo.tv.database.model.engage.ProgramCredit;
import com.yo.tv.recyclers.engageRecyclers.CastCrewRecycler;
import com.yo.tv.utils.EngageUtil;
import com.yo.tv.utils.Util;

import java.util.ArrayList;

public class CastCrewFragment extends EngageFragment
{
    public final static String TAG = CastCrewFragment.class.getSimpleName();
    /**
     * Resolved when the class is loaded, so the Singleton context must already be set by then.
     */
    public static final String Title = Singleton.getInstance().getContext().getString(R.string.Cast_and_Crew);
    /**
     * Kept in a field because newInstance may set it before the view exists; it is attached to the
     * list in BuildLayout.
     */
    private ObservableScrollViewCallbacks recyclerViewCallBacks;

    /**
     * Column count, also used as the header's span so that the header fills a whole row.
     */
    private int columns;
    private ObservableRecyclerView castcrewmembers;
    private ArrayList<ProgramCredit> credits;
    private View rootLayout;
    private GridLayoutManager gridLayoutManager;

    public static CastCrewFragment newInstance(ArrayList<ProgramCredit> programCredits, int padding, ObservableScrollViewCallbacks recyclerViewCallBacks, ActionBar actionBar)
    {
        CastCrewFragment castCrewFragment = new CastCrewFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList("credits", programCredits);
        args.putString("title",Singleton.getInstance().getContext().getString(R.string.Cast_and_Crew));
        args.putInt("padding", padding);
        // The callbacks and action bar live only in fields, not in args; only credits, title and
        // padding travel in the bundle.
        castCrewFragment.setRecyclerViewCallBacks(recyclerViewCallBacks);
        castCrewFragment.setActionBar(actionBar);
        castCrewFragment.setArguments(args);

        return castCrewFragment;
    }

    /**
     * Header height read from the arguments, reused by matchEngageTabPosition.
     */
    private int padding;
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        rootLayout = inflater.inflate(R.layout.engage_fragment_castcrew, container, false);
        castcrewmembers = (ObservableRecyclerView) rootLayout.findViewById(R.id.crew_members);

        columns = Util.getScaleOfScreen(getActivity());
        gridLayoutManager = new GridLayoutManager(getActivity(), Util.getScaleOfScreen(getActivity()));
        castcrewmembers.setLayoutManager(gridLayoutManager);

        return rootLayout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        // Get the bundle extras
        credits = getArguments().getParcelableArrayList("credits");

        BuildLayout();
    }


    public void BuildLayout()
    {
        padding = getArguments().getInt("padding");

        // Set the span size of the header
        if (padding > 0)
        {
            // With padding, item 0 is the header and spans every column; for example, with 3
            // columns the header takes a full row and the credits that follow are laid out three
            // per row.
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup()
                                                {
                                                    @Override
                                                    public int getSpanSize(int position)
                                                    {
                                                        return position == 0 ? columns : 1;
                                                    }
                                                }
            );
        }

        CastCrewRecycler cca = new CastCrewRecycler(getActivity(), R.layout.engage_fragment_castcrew_item, credits);
        castcrewmembers.setAdapter(cca);

        // ADD Top padding
        cca.setPadding(padding);
        // Applies callbacks that were stored before the view existed.
        castcrewmembers.setScrollViewCallbacks(recyclerViewCallBacks);

        cca.notifyDataSetChanged();
    }


    @Override
    public void setRecyclerViewCallBacks(ObservableScrollViewCallbacks recyclerViewCallBacks)
    {
        this.recyclerViewCallBacks = recyclerViewCallBacks;
        // Before onCreateView the list is null, so the callbacks are only stored and get attached
        // later in BuildLayout.
        if (castcrewmembers != null)
        {
            castcrewmembers.setScrollViewCallbacks(recyclerViewCallBacks);
        }
    }

    @Override
    public void OnPageShown()
    {
    }

    @Override
    public void OnPageLeft()
    {
        if (castcrewmembers != null)
        {
            // Halts any fling still running when the user swipes to another page.
            castcrewmembers.stopScroll();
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

        // Clears the anonymous span lookup and the adapter so they are released with the view.
        gridLayoutManager.setSpanSizeLookup(null);
        castcrewmembers.setScrollViewCallbacks(null);
        castcrewmembers.setAdapter(null);
    }

    @Override
    public String getClassTag()
    {
        return TAG;
    }

    @Override
    public void scrollRecyclerView(int dy)
    {
        // No null check, so this must only be called while the view exists.
        castcrewmembers.scrollBy(0, dy);
    }

    @Override
    public int getScrollPosition()
    {
        // Returns 0 when there is no view, so the pager can ask before the page is created.
        return castcrewmembers == null? 0 : castcrewmembers.computeVerticalScrollOffset();
    }

    @Override
    public void resetScroll()
    {
        if (castcrewmembers != null)
        {
            castcrewmembers.slowResetScroll();
        }
    }

    @Override
    public boolean backPressedAction()
    {
        // No back press handling needed here, just return false
        return false;
    }

    @Override
    public void matchEngageTabPosition(int currentTabHeight, int maxTabHeight)
    {
        // Passes the header padding so the scroll offset can be matched against the tab height.
        EngageUtil.matchTabEngagePosition(castcrewmembers, getScrollPosition(), currentTabHeight, maxTabHeight, padding);
    }
}

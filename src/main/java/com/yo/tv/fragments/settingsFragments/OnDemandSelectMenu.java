/*
 * Settings screen that lists on-demand video providers as an expandable grid of groups, each group
 * header spanning a full row. On first creation a worker fetches the providers and marks the ones
 * already in the user's list as checked. It then replaces the stored providers in one database
 * transaction and appends the groups to the shared list on the UI thread. A recreated fragment
 * reuses the saved list instead of fetching again. Leaving the screen rebuilds the home-screen
 * provider lists and schedules a home-screen rebuild.
 */
package com.yo.tv.fragments.settingsFragments;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.activeandroid.ActiveAndroid;
import com.crashlytics.android.Crashlytics;
import com.h6ah4i.android.widget.advrecyclerview.expandable.ExpandableRecyclerViewWrapperAdapter;
import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;
import com.yo.tv.R;
import com.yo.tv.Singleton;
import com.yo.tv.database.VODProviderGroup;
import com.yo.tv.database.model.VODProvider;
import com.yo.tv.model.MSO;
import com.yo.tv.recyclers.VODRecyclerAdapter;
import com.yo.tv.recyclers.layoutManagers.GridAutofitLayoutManager;
import com.yo.tv.runnable.CreateHomeScreenVodThread;
import com.yo.tv.utils.OnBoardingUtil;
import com.yo.tv.utils.SharedPreferencesUtil;
import com.yo.tv.utils.SolrViewUtil;
import com.yo.tv.utils.ThreadPoolManager;
import com.yo.tv.utils.Util;
import com.yo.tv.wrapper.VODProviderWrapper;

import java.util.ArrayList;

public class OnDemandSelectMenu extends Fragment {

    public static final String TAG = OnDemandSelectMenu.class.getSimpleName();

    /**
     * Key read when restoring the expandable item manager's state in onActivityCreated.
     */
    private static final String SAVED_STATE_EXPANDABLE_ITEM_MANAGER = "RecyclerViewExpandableItemManager";

    private RecyclerView mMenuListView;
    private RecyclerViewExpandableItemManager mRecyclerViewExpandableItemManager;

    private ExpandableRecyclerViewWrapperAdapter vodAdapterWrapper;

    private GridLayoutManager linearLayoutManager;

    private VODRecyclerAdapter onDemandAdapter;

    /**
     * One list instance is shared by the adapter and the worker's UI-thread update, so appending
     * to it and notifying is enough to show new groups.
     */
    private ArrayList<VODProviderGroup> onDemandList;

    private View rootLayout;

    /**
     * Stays null when newInstance found no MSO; it is passed as-is to the grouping call.
     */
    private MSO mso = null;

    /**
     * Kept in a field so removeReferences can detach the same instance later.
     */
    private View.OnLayoutChangeListener onLayoutChangeListener;

    /**
     * Arguments are attached only when the singleton has an MSO; otherwise getArguments() is null
     * and mso stays null.
     */
    public static OnDemandSelectMenu newInstance() {
        OnDemandSelectMenu frag = new OnDemandSelectMenu();

        if (Singleton.getInstance().hasMso()) {
            Bundle args = new Bundle();
            args.putParcelable("MSO", MSO.getMSO());
            frag.setArguments(args);
        }

        return frag;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The list is saved once it has been filled, so a restored fragment reuses it and does not
        // request providers again.
        if (onDemandList != null && !onDemandList.isEmpty())
            outState.putParcelableArrayList("onDemandList", onDemandList);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootLayout = inflater.inflate(R.layout.menu_fragment_recyclerview_layout, container, false);

        mMenuListView = (RecyclerView) rootLayout.findViewById(R.id.listview_items);

        if (onLayoutChangeListener == null) {
            onLayoutChangeListener = new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // Rechecked after every layout, so the scrollbar shows only while the content
                    // is larger than the view.
                    if (mMenuListView != null) mMenuListView.setVerticalScrollBarEnabled(Util.canListViewScroll(mMenuListView));
                }
            };
        }

        mMenuListView.addOnLayoutChangeListener(onLayoutChangeListener);

        // The column count is derived from the view width and this icon dimension rather than
        // being fixed.
        linearLayoutManager = new GridAutofitLayoutManager(getActivity(), (int) Singleton.getInstance().getContext().getResources().getDimension(R.dimen.solrconfig_icon_size));

        linearLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Headers take every column and providers one each; with 4 columns a header uses
                // span 4. This reads vodAdapterWrapper, which is only assigned in
                // onActivityCreated, so layout must not run before then.
                return vodAdapterWrapper.isGroup(position) ? linearLayoutManager.getSpanCount() : 1;
            }
        });

        mMenuListView.setLayoutManager(linearLayoutManager);

        return rootLayout;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (getArguments() != null) {
            mso = getArguments().getParcelable("MSO");
        }

        if (savedInstanceState != null) {
            onDemandList = savedInstanceState.getParcelableArrayList("onDemandList");
        }

        // Null means nothing was restored; an empty list is never saved, so a fragment recreated
        // before data arrived fetches again.
        if (onDemandList == null) {
            onDemandList = new ArrayList<>();
            startVODThread();
        }

        onDemandAdapter = new VODRecyclerAdapter(onDemandList);

        Parcelable eimSavedState = (savedInstanceState != null) ? savedInstanceState.getParcelable(SAVED_STATE_EXPANDABLE_ITEM_MANAGER) : null;
        // Starts from the restored expand/collapse state when there is one, otherwise from a fresh
        // state.
        mRecyclerViewExpandableItemManager = new RecyclerViewExpandableItemManager(eimSavedState);

        vodAdapterWrapper = (ExpandableRecyclerViewWrapperAdapter) mRecyclerViewExpandableItemManager.createWrappedAdapter(onDemandAdapter);

        mMenuListView.setAdapter(vodAdapterWrapper);
        mMenuListView.setHasFixedSize(true);

        // expand all groups
        mRecyclerViewExpandableItemManager.expandAll();

        mRecyclerViewExpandableItemManager.attachRecyclerView(mMenuListView);
    }

    /**
     * Runs on the worker thread from getVodThread, so the database work happens off the UI thread.
     */
    private void populateVODListView(VODProviderWrapper vods) {
        String country = SharedPreferencesUtil.loadPreferenceString("forcedCountry", Singleton.getInstance().getContext());

        final ArrayList<VODProviderGroup> groups = new ArrayList<VODProviderGroup>(SolrViewUtil.getVodProviderGroups(vods.getVodProviders(), mso, country));

        // Providers already in the user's own list are pre-checked; the match relies on how
        // VODProvider defines equality.
        for (VODProviderGroup vodGroup : groups) {
            for (VODProvider vod : vodGroup.getVodProviders()) {
                if (Singleton.getInstance().getMyVodProviders().contains(vod)) {
                    vod.setChecked(true);
                }
            }
        }

        // Deleting and re-saving inside one transaction replaces every stored provider at once. If
        // anything throws, setTransactionSuccessful is skipped, so endTransaction rolls back and
        // the old rows remain, yet the UI below is still updated.
        try {
            ActiveAndroid.beginTransaction();

            VODProvider.deleteAllVods();

            for (VODProviderGroup vodGroup : groups) {
                for (VODProvider vod : vodGroup.getVodProviders()) {
                    vod.save();
                }
            }

            ActiveAndroid.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        } finally {
            ActiveAndroid.endTransaction();
        }

        // The list is changed and the adapter notified on the UI thread, because the adapter reads
        // the list there.
        ThreadPoolManager.getInstance().ScheduleWorkerOnUIThread(new Runnable() {
            @Override
            public void run() {
                onDemandList.addAll(groups);
                onDemandAdapter.notifyDataSetChanged();
                mRecyclerViewExpandableItemManager.expandAll();
            }
        });
    }

    /**
     * Runs on every pause, whether or not anything changed, so the home screen always reflects the
     * current selection.
     */
    @Override
    public void onPause() {
        super.onPause();
        // get vod homescreen
        Singleton.getInstance().setupVodProviders();

        // get user vod on homescreen
        Singleton.getInstance().setupMyVodProviders();

        // create homescreen vod
        ThreadPoolManager.getInstance().ScheduleWorker(new CreateHomeScreenVodThread());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        removeReferences();
    }

    /**
     * Detaching the listener and the adapter stops the list view from holding on to this
     * fragment's objects; safe to call when no view was created.
     */
    public void removeReferences() {
        if (mMenuListView != null) {
            if (onLayoutChangeListener != null) mMenuListView.removeOnLayoutChangeListener(onLayoutChangeListener);
            onLayoutChangeListener = null;
            mMenuListView.setAdapter(null);
        }
    }

    public void startVODThread() {
        ThreadPoolManager.getInstance().ScheduleWorker(new getVodThread());
    }

    /**
     * Does nothing if the fragment is already detached; a null response leaves the list empty and
     * does not retry.
     */
    private class getVodThread implements Runnable {
        @Override
        public void run() {
            if (getActivity() != null) {
                VODProviderWrapper vods = OnBoardingUtil.performVODRequest(getActivity());
                if (vods != null) {
                    populateVODListView(vods);
                }
            }
        }
    }
}

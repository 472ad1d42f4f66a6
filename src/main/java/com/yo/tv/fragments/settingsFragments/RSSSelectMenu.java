/*
 * Settings screen that lists RSS feeds as an expandable grid of groups and lets the user pin a
 * custom feed through a dialog. On first creation a worker parses feeds, falls back to the stored
 * feeds when parsing returns null, groups them by the forced country and appends them on the UI
 * thread. On recreation the list is rebuilt from the stored feeds. Pinning opens a dialog whose
 * positive button hands the name and URL to a save runnable. That runnable calls rssSaved or
 * rssFailed on this fragment, which refreshes the list or flags the URL field.
 */
package com.yo.tv.fragments.settingsFragments;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.h6ah4i.android.widget.advrecyclerview.expandable.ExpandableRecyclerViewWrapperAdapter;
import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;
import com.yo.tv.R;
import com.yo.tv.Singleton;
import com.yo.tv.database.RSSFeed;
import com.yo.tv.database.RSSFeedGroup;
import com.yo.tv.model.MSO;
import com.yo.tv.parsers.RSSParser;
import com.yo.tv.recyclers.RSSFeedRecyclerAdapter;
import com.yo.tv.recyclers.layoutManagers.GridAutofitLayoutManager;
import com.yo.tv.runnable.CreateHomeScreenVodThread;
import com.yo.tv.runnable.homescreenRunnables.SaveUserRSSHomeScreenConfigRunnable;
import com.yo.tv.utils.SharedPreferencesUtil;
import com.yo.tv.utils.ThreadPoolManager;
import com.yo.tv.utils.Util;

import java.util.ArrayList;

public class RSSSelectMenu extends Fragment {

    public static final String TAG = RSSSelectMenu.class.getSimpleName();

    private static final String SAVED_STATE_EXPANDABLE_ITEM_MANAGER = "RecyclerViewExpandableItemManager";

    private RecyclerView mMenuListView;
    private RecyclerViewExpandableItemManager mRecyclerViewExpandableItemManager;

    private ExpandableRecyclerViewWrapperAdapter vodAdapterWrapper;

    private GridLayoutManager linearLayoutManager;

    private RSSFeedRecyclerAdapter rssFeedRecyclerAdapter;

    private ArrayList<RSSFeedGroup> rssFeedList;

    private View rootLayout;

    private MSO mso = null;

    private View.OnLayoutChangeListener onLayoutChangeListener;

    private FloatingActionButton addRssButton;

    private AlertDialog dialog;

    private EditText dialogTitle;

    private EditText dialogUrl;

    /**
     * Posted by rssSaved: refreshes the grid and closes the pin dialog once a feed has been saved.
     */
    Runnable updateUi = new Runnable() {
        @Override
        public void run() {
            rssFeedRecyclerAdapter.notifyDataSetChanged();
            if (dialog != null) dialog.dismiss();
        }
    };

    /**
     * Reads the fields from the current dialog on each click. The id is the custom prefix plus the
     * name, so a feed named "News" gets the prefix followed by "News". The save runs off the UI
     * thread and receives this fragment for the callback; the dialog stays open until rssSaved or
     * rssFailed.
     */
    private View.OnClickListener pinRSSOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dialogTitle = (EditText) dialog.findViewById(R.id.pin_name);
            dialogUrl = (EditText) dialog.findViewById(R.id.pin_url);

            String name = String.valueOf(dialogTitle.getText());
            String uniqueId = Singleton.getInstance().getContext().getResources().getString(R.string.rssCustomPrefix) + name;
            String url = String.valueOf(dialogUrl.getText());

            ThreadPoolManager.getInstance().ScheduleWorker(new SaveUserRSSHomeScreenConfigRunnable(uniqueId, name, url, null, RSSSelectMenu.this));
        }
    };

    private View.OnClickListener addRssOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            buildAlertDialog();
        }
    };

    public static RSSSelectMenu newInstance() {
        RSSSelectMenu frag = new RSSSelectMenu();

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

        // Saved even when empty, unlike the providers screen, because a non-null restored list is
        // what skips the network fetch.
        if (rssFeedList != null)
            outState.putParcelableArrayList("rssFeedList", rssFeedList);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootLayout = inflater.inflate(R.layout.menu_fragment_rss_layout, container, false);

        mMenuListView = (RecyclerView) rootLayout.findViewById(R.id.listview_items);
        if (onLayoutChangeListener == null) {
            onLayoutChangeListener = new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    if (mMenuListView != null) mMenuListView.setVerticalScrollBarEnabled(Util.canListViewScroll(mMenuListView));
                }
            };
        }

        mMenuListView.addOnLayoutChangeListener(onLayoutChangeListener);

        linearLayoutManager = new GridAutofitLayoutManager(getActivity(), (int) Singleton.getInstance().getContext().getResources().getDimension(R.dimen.solrconfig_icon_size));

        linearLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return vodAdapterWrapper.isGroup(position) ? linearLayoutManager.getSpanCount() : 1;
            }
        });

        mMenuListView.setLayoutManager(linearLayoutManager);

        addRssButton = (FloatingActionButton) rootLayout.findViewById(R.id.addRssButton);

        return rootLayout;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (getArguments() != null) {
            mso = getArguments().getParcelable("MSO");
        }

        if (savedInstanceState != null) {
            rssFeedList = savedInstanceState.getParcelableArrayList("rssFeedList");
        }

        // A null list means nothing was restored, so feeds are fetched. Otherwise the saved
        // contents are discarded and replaced by the stored feeds grouped for the forced country.
        if (rssFeedList == null) {
            rssFeedList = new ArrayList<>();
            startVODThread();
        } else {
            rssFeedList.clear();
            rssFeedList.addAll(RSSParser.getRSSFeedGroups(RSSFeed.getAllFeeds(), SharedPreferencesUtil.loadPreferenceString("forcedCountry", Singleton.getInstance().getContext())));
        }

        // The adapter also receives this fragment, unlike the providers screen.
        rssFeedRecyclerAdapter = new RSSFeedRecyclerAdapter(rssFeedList, this);

        Parcelable eimSavedState = (savedInstanceState != null) ? savedInstanceState.getParcelable(SAVED_STATE_EXPANDABLE_ITEM_MANAGER) : null;
        mRecyclerViewExpandableItemManager = new RecyclerViewExpandableItemManager(eimSavedState);

        vodAdapterWrapper = (ExpandableRecyclerViewWrapperAdapter) mRecyclerViewExpandableItemManager.createWrappedAdapter(rssFeedRecyclerAdapter);

        mMenuListView.setAdapter(vodAdapterWrapper);
        mMenuListView.setHasFixedSize(true);

        // expand all groups
        mRecyclerViewExpandableItemManager.expandAll();

        mRecyclerViewExpandableItemManager.attachRecyclerView(mMenuListView);

        // Set only after the adapter is in place, so a pinned feed always has a list to refresh.
        addRssButton.setOnClickListener(addRssOnClickListener);
    }

    /**
     * Called on the worker thread; only the grouping happens here, and the list change is posted
     * to the UI thread.
     */
    private void populateRSSFeeds(ArrayList<RSSFeed> feeds) {
        String country = SharedPreferencesUtil.loadPreferenceString("forcedCountry", Singleton.getInstance().getContext());

        final ArrayList<RSSFeedGroup> groups = new ArrayList<>(RSSParser.getRSSFeedGroups(feeds, country));

        ThreadPoolManager.getInstance().ScheduleWorkerOnUIThread(new Runnable() {
            @Override
            public void run() {
                rssFeedList.addAll(groups);
                rssFeedRecyclerAdapter.notifyDataSetChanged();
                mRecyclerViewExpandableItemManager.expandAll();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        removeReferences();
    }

    /**
     * Same home-screen refresh as the providers screen, run on every pause.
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

    /**
     * Dismisses any open dialog and drops the listeners and runnables, so pending callbacks no
     * longer hold on to the dialog views.
     */
    public void removeReferences() {
        if (dialog != null) dialog.dismiss();

        addRssOnClickListener = null;

        addRssButton.setOnClickListener(null);

        pinRSSOnClickListener = null;

        updateUi = null;

        rssfailRunnable = null;

        if (mMenuListView != null) {
            if (onLayoutChangeListener != null) mMenuListView.removeOnLayoutChangeListener(onLayoutChangeListener);
            onLayoutChangeListener = null;
            mMenuListView.setAdapter(null);
        }
    }

    /**
     * Schedules getRSSThread on a worker.
     */
    public void startVODThread() {
        ThreadPoolManager.getInstance().ScheduleWorker(new getRSSThread());
    }

    /**
     * Can be called from the save worker thread; the UI work is posted to the UI thread.
     */
    public void rssSaved() {
        ThreadPoolManager.getInstance().ScheduleWorkerOnUIThread(updateUi);
    }

    /**
     * Sets an error on the URL field and leaves the dialog open so the user can correct it.
     */
    private Runnable rssfailRunnable = new Runnable() {
        @Override
        public void run() {
            if (dialog != null) dialogUrl.setError(Singleton.getInstance().getContext().getResources().getString(R.string.Invalid_Url));
        }
    };

    /**
     * dialogUrl is only set by a pin click, so a failure before any click is ignored.
     */
    public void rssFailed() {
        if (dialogUrl != null) ThreadPoolManager.getInstance().ScheduleWorkerOnUIThread(rssfailRunnable);
    }

    /**
     * Each call builds a new dialog and replaces the dialog field, which the callbacks and
     * removeReferences act on.
     */
    private void buildAlertDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        View view = View.inflate(getActivity(), R.layout.homescreen_edit_text, null);

        builder.setView(view);

        builder.setTitle(R.string.Pin_RSS_Feed_to_Home_Screen);

        builder.setPositiveButton(R.string.Pin, null);

        builder.setNegativeButton(R.string.Cancel, null);

        dialog = builder.create();

        dialog.show();

        // override the positive button so the dialog stays open until the feed is saved
        Button okButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);

        okButton.setOnClickListener(pinRSSOnClickListener);
    }

    /**
     * Skips work if the fragment is detached; a null parse result falls back to the feeds already
     * stored in the database.
     */
    private class getRSSThread implements Runnable {
        @Override
        public void run() {
            if (getActivity() != null) {
                ArrayList<RSSFeed> feeds = RSSParser.parseRSSFeeds();
                if (feeds != null) {
                    populateRSSFeeds(feeds);
                } else {
                    populateRSSFeeds(RSSFeed.getAllFeeds());
                }
            }
        }
    }
}

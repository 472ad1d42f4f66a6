/*
 * Onboarding step where the user picks the on-demand (VOD) providers they use, shown as expandable
 * groups in a grid. On a first start it shows a spinner and schedules a worker that clears stored
 * providers, fetches the provider list over REST, groups it by MSO and forced country, saves it in
 * one database transaction, then posts to the UI thread to fill the list and expand every group.
 * The list and the expand/collapse state are saved with the instance state, so a restored fragment
 * with data skips the fetch. threadRunning is set before the worker is scheduled and cleared after
 * success or a REST failure, and the retry button only starts a new fetch while it is false. The
 * forward button schedules configuration and user-data workers, then moves on to the
 * pick-of-the-day or done step.
 */
package com.yo.tv.fragments.onboardingFragments;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.activeandroid.ActiveAndroid;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.h6ah4i.android.widget.advrecyclerview.decoration.SimpleListDividerDecorator;
import com.h6ah4i.android.widget.advrecyclerview.expandable.ExpandableRecyclerViewWrapperAdapter;
import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;
import com.yo.tv.R;
import com.yo.tv.Singleton;
import com.yo.tv.activity.OnBoardingActivity;
import com.yo.tv.database.VODProviderGroup;
import com.yo.tv.database.model.VODProvider;
import com.yo.tv.model.MSO;
import com.yo.tv.recyclers.VODRecyclerAdapter;
import com.yo.tv.recyclers.layoutManagers.GridAutofitLayoutManager;
import com.yo.tv.threads.SOLRConfigRequestThread;
import com.yo.tv.threads.UpdateWatchSeenListsThread;
import com.yo.tv.threads.UserRatingPopulateThread;
import com.yo.tv.utils.SharedPreferencesUtil;
import com.yo.tv.utils.SolrViewUtil;
import com.yo.tv.utils.ThreadPoolManager;
import com.yo.tv.utils.Util;
import com.yo.tv.wrapper.VODProviderWrapper;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;

import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;

/**
 * Show the view which asks the user what onDemand systems they use
 */
public class OnDemandFragment extends OnBoardingBaseFragment {

    public static final String TAG = OnDemandFragment.class.getSimpleName();

    /**
     * Bundle key for the expandable item manager's state, written in onSaveInstanceState and read
     * back in onActivityCreated.
     */
    private static final String SAVED_STATE_EXPANDABLE_ITEM_MANAGER = "RecyclerViewExpandableItemManager";

    private View rootLayout;
    private RecyclerView mMenuListView;
    private GridLayoutManager linearLayoutManager;
    private VODRecyclerAdapter onDemandAdapter;
    private RecyclerViewExpandableItemManager mRecyclerViewExpandableItemManager;
    private ExpandableRecyclerViewWrapperAdapter vodAdapterWrapper;
    private TextView title;
    /**
     * Backing list shared with onDemandAdapter: the same instance is handed to the adapter, so
     * groups added later by populateVODListView show up after notifyDataSetChanged.
     */
    private ArrayList<VODProviderGroup> onDemandList;
    /**
     * True from startVODThread until the fetch result is posted or a REST failure is caught; it
     * gates the retry listener.
     */
    private boolean threadRunning =false;
    /**
     * Read from the arguments; it stays null when the singleton had no MSO at newInstance time and
     * is passed as-is to the provider grouping.
     */
    private MSO mso;


    public static OnDemandFragment newInstance() {
        OnDemandFragment frag = new OnDemandFragment();

        // The MSO argument is attached only when the singleton holds one, so a fragment created
        // earlier has no arguments at all.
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

        // An empty list is not saved, so a rotation before the fetch returns leaves the restored
        // fragment with a null list and it fetches again.
        if (onDemandList != null && !onDemandList.isEmpty()) {
            outState.putParcelableArrayList("onDemandList", onDemandList);
        }

        if (mRecyclerViewExpandableItemManager != null) {
            // Saving the expansion state lets a restored fragment keep the user's expanded and
            // collapsed groups instead of calling expandAll.
            outState.putParcelable(SAVED_STATE_EXPANDABLE_ITEM_MANAGER, mRecyclerViewExpandableItemManager.getSavedState());
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootLayout = inflater.inflate(R.layout.onboard_recyclerview_layout, container, false);

        mMenuListView = (RecyclerView) rootLayout.findViewById(R.id.listview_items);

        title = (TextView) rootLayout.findViewById(R.id.title);
        title.setText(R.string.Select_ondemand_systems_you_use);

        // The icon size dimension is truncated to whole pixels before being given to the autofit
        // grid.
        linearLayoutManager = new GridAutofitLayoutManager(getActivity(), (int)
                Singleton.getInstance().getContext().getResources().getDimension(R.dimen.solrconfig_icon_size));
        linearLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Group headers take every span so each starts its own full-width row, while each
                // provider takes one cell; with four spans a header fills a row and its providers
                // flow four per row. vodAdapterWrapper is assigned in onActivityCreated before the
                // adapter is set, so lookups during layout find it.
                return vodAdapterWrapper.isGroup(position) ? linearLayoutManager.getSpanCount() : 1;
            }
        });
        mMenuListView.setLayoutManager(linearLayoutManager);
        mMenuListView.setVerticalScrollBarEnabled(false);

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

        // Null here means nothing came from saved state, so a fresh list is created and the fetch
        // starts; a restored non-empty list skips the network call.
        if (onDemandList == null) {
            onDemandList = new ArrayList<>();
            startVODThread();
        }

        onDemandAdapter = new VODRecyclerAdapter(onDemandList);

        Parcelable mStateRecyclerViewExpandableItemManager = null;
        if (savedInstanceState != null) {
            mStateRecyclerViewExpandableItemManager = savedInstanceState.getParcelable(SAVED_STATE_EXPANDABLE_ITEM_MANAGER);
        }

        // Passing the saved state (or null) restores which groups were expanded.
        mRecyclerViewExpandableItemManager = new RecyclerViewExpandableItemManager(mStateRecyclerViewExpandableItemManager);
        //noinspection ConstantConditions
        vodAdapterWrapper = (ExpandableRecyclerViewWrapperAdapter) mRecyclerViewExpandableItemManager.createWrappedAdapter(onDemandAdapter);
        mMenuListView.setAdapter(vodAdapterWrapper);
        mMenuListView.setHasFixedSize(false);

        mMenuListView.addItemDecoration(new SimpleListDividerDecorator(ContextCompat.getDrawable(getContext(), R.drawable.list_divider_h), true));

        // On a fresh start the list may still be empty, so this expands nothing yet;
        // populateVODListView calls expandAll again once data arrives.
        if (mStateRecyclerViewExpandableItemManager == null) {
            mRecyclerViewExpandableItemManager.expandAll();
        }
        mRecyclerViewExpandableItemManager.attachRecyclerView(mMenuListView);
    }

    @Override
    public void updateButtons() {
        // The cast assumes the host activity is an OnBoardingActivity.
        final OnBoardingActivity baseActivity = (OnBoardingActivity) getActivity();
        baseActivity.updateBackButton(this.backOnClickListener, true);

        baseActivity.updateForwardButton(Singleton.getInstance().getContext().getString(R.string.Done),
                this.forwardOnClickListener, true);

        baseActivity.hideErrorDialog();

        baseActivity.updateBanner(R.drawable.kevin);
    }

    private View.OnClickListener forwardOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Provider setup in the singleton runs before the config worker is scheduled and
            // before the next step is shown.
            Singleton.getInstance().setupVodProviders();
            Singleton.getInstance().setupMyVodProviders();

            ThreadPoolManager.getInstance().ScheduleWorker(new SOLRConfigRequestThread());

            // only populate ratings and watch lists while setup hasn't finished yet
            if (Util.isNetworkAvailable() && !SharedPreferencesUtil.loadPreferenceBoolean("FINISHEDSETUP", Singleton.getInstance().getContext())) {
                ThreadPoolManager.getInstance().ScheduleWorker(new UserRatingPopulateThread());
                ThreadPoolManager.getInstance().ScheduleWorker(new UpdateWatchSeenListsThread());
            }

            // check if google play services is available
            if(GooglePlayServicesUtil.isGooglePlayServicesAvailable(Singleton.getInstance().getContext()) == ConnectionResult.SUCCESS && Singleton.getInstance().hasMso()) {
                switchOnBoardFragment(new PickOfTheDayFragment(), PickOfTheDayFragment.TAG);
            } else {
                switchOnBoardFragment(new DoneFragment(), DoneFragment.TAG);
            }

        }
    };

    private View.OnClickListener retryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A tap while a fetch is in flight is ignored, so only one worker runs at a time.
            if(!threadRunning){
                startVODThread();
            }

        }
    };



    /**
     * Runs on the worker thread and returns null when the URI is malformed or the REST call fails;
     * on a REST failure it also clears threadRunning and posts the error dialog, with retry, to
     * the UI thread.
     */
    private VODProviderWrapper performVODRequest() {

        RestTemplate restTemplate = new RestTemplate();
        // The Jackson converter lets the JSON response body be mapped onto VODProviderWrapper.
        restTemplate.getMessageConverters().add(new MappingJackson2HttpMessageConverter());
        VODProviderWrapper vodProviderWrapper = null;
        try {
            vodProviderWrapper = restTemplate.getForObject(new URI(getResources().getString(R.string.get_vod_providers)), VODProviderWrapper.class);

        } catch (URISyntaxException e) {
            e.printStackTrace();
        } catch (RestClientException e) {
            e.printStackTrace();
            Crashlytics.logException(e);
           threadRunning = false;

            ThreadPoolManager.getInstance().ScheduleWorkerOnUIThread(new Runnable() {
                @Override
                public void run() {

                    // The dialog is skipped when onBoardingActivity is null by the time this
                    // runnable runs.
                    if (onBoardingActivity != null) {
                        onBoardingActivity.showErrorDialog(retryClickListener);
                    }


                }
            });

        }
        return vodProviderWrapper;
    }

    /**
     * Runs on the worker thread: groups the fetched providers, persists them, then hands the
     * groups to the UI thread, which owns onDemandList.
     */
    private void populateVODListView(VODProviderWrapper vods) {
        String country = SharedPreferencesUtil.loadPreferenceString("forcedCountry", Singleton.getInstance().getContext());
        final ArrayList<VODProviderGroup> groups = new ArrayList<>(SolrViewUtil.getVodProviderGroups(vods.getVodProviders(), mso, country));

        // save all vod channels to database, but do it as one transaction so it will be quicker
        try {
            ActiveAndroid.beginTransaction();

            // The transaction commits only if every save succeeds; an exception skips
            // setTransactionSuccessful, so endTransaction rolls back the whole batch, but the
            // groups are still shown below.
            for (VODProviderGroup vodGroup : groups) {
                for (VODProvider vod : vodGroup.getVodProviders()) {
                    vod.save();
                }
            }

            ActiveAndroid.setTransactionSuccessful();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ActiveAndroid.endTransaction();
        }

        ThreadPoolManager.getInstance().ScheduleWorkerOnUIThread(new Runnable() {
            @Override
            public void run() {
                // Groups are added even when the fragment is detached, so the list holds the data
                // for saving, while the views are touched only while the fragment is added.
                onDemandList.addAll(groups);
                if(isAdded()) {
                    onBoardingActivity.hideErrorDialog();
                    onDemandAdapter.notifyDataSetChanged();
                    mRecyclerViewExpandableItemManager.expandAll();
                }
                threadRunning = false;
            }
        });

    }

    private class getVodThread implements Runnable {
        @Override
        public void run() {
            threadRunning = true;

            // Stored providers are deleted before the request, so a failed fetch leaves the table
            // empty until a retry succeeds.
            VODProvider.deleteAllVods();

            VODProviderWrapper vods = performVODRequest();

            if (vods != null) {
                populateVODListView(vods);
            }
        }
    }

    public void startVODThread() {
        onBoardingActivity.showSpinner();
        // The flag is set before scheduling, so a retry tap between this call and the worker
        // starting is ignored.
        threadRunning = true;
        ThreadPoolManager.getInstance().ScheduleWorker(new getVodThread());
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        removeReferences();
    }

    @Override
    public void removeReferences() {
        super.removeReferences();

        // Dropping the listeners and detaching the adapter releases the recycler's hold on this
        // fragment's adapter once it is destroyed.
        mRecyclerViewExpandableItemManager = null;

        forwardOnClickListener = null;
        retryClickListener = null;

        if (mMenuListView != null) {
            mMenuListView.setAdapter(null);
        }
    }

}

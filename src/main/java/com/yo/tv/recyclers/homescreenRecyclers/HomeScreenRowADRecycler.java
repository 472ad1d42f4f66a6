/*
 * Shows a row of up to NUM_NATIVE_ADS native ad slots on the home screen, and loads each ad only
 * when its slot is completely visible. The constructor queues creation of the ad objects on the UI
 * thread. Attaching to a RecyclerView registers layout and scroll listeners that call updateItems,
 * which rebinds the visible holders through setupView. setupView either fills a holder from a
 * loaded ad, or starts a load and records the position in loadedNativeAds and nativeAdLink. The
 * shared adListener collects failed ads in adsToRemove and sets the row's visibility, and
 * detaching swaps those failed ads for fresh ones.
 */
package com.yo.tv.recyclers.homescreenRecyclers;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewTreeObserver;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.yo.tv.R;
import com.yo.tv.Singleton;
import com.yo.tv.database.HomeScreenConfig;
import com.yo.tv.database.model.LineupItem;
import com.yo.tv.database.model.Schedule;
import com.yo.tv.interfaces.RefreshRecyclerView;
import com.yo.tv.utils.HomeScreenUtil;
import com.yo.tv.utils.ThreadPoolManager;
import com.yo.tv.utils.Util;
import com.yo.tv.viewHolders.SearchViewHolder;

import java.util.ArrayList;
import java.util.HashMap;

public class HomeScreenRowADRecycler extends HomeScreenRowRecycler {
    /**
     * Fixed length of the row: getItemCount returns the size of nativeAds, which the constructor's
     * queued task fills with this many ads.
     */
    public static final int NUM_NATIVE_ADS = 10;
    private static final String TAG_DEBUG = "=-=-=-=-=";
    private static final String TAG = HomeScreenRowADRecycler.class.getSimpleName();
    private LinearLayoutManager linearLayoutManager;
    /**
     * Positions whose ad has had loadAd called. The key check in setupView stops a position from
     * requesting twice, and the map's size is compared with adsToRemove to tell whether every
     * request failed.
     */
    private HashMap<Integer, Boolean> loadedNativeAds = new HashMap<Integer, Boolean>();
    /**
     * Maps an ad to the adapter position it was requested for, so onDetachedFromRecyclerView can
     * find the slot in nativeAds to replace.
     */
    private HashMap<NativeAd, Integer> nativeAdLink = new HashMap<NativeAd, Integer>();
    /**
     * Ads whose load reported an error; after they are destroyed and replaced on detach, the list
     * is emptied.
     */
    private ArrayList<NativeAd> adsToRemove = new ArrayList<NativeAd>();
    /**
     * Reapplies the click listener using the Schedule and holder stored in the view's tags;
     * removal does nothing in this row.
     */
    RefreshRecyclerView refreshRecyclerView = new RefreshRecyclerView() {

        @Override
        public void refreshRecyclerViewItem(View view) {
            Schedule sch = (Schedule) view.getTag(R.string.schedule);
            SearchViewHolder searchViewHolder = (SearchViewHolder) view.getTag(R.string.viewHolder);
            HomeScreenUtil.refreshClickListener(sch, searchViewHolder);
        }

        @Override
        public void removeRecyclerViewItem(View view) {
        }
    };
    private HomeScreenRecycler.HomeScreenTakeOver takeOver;
    /**
     * One listener serves every ad created here, so a single callback handles all slots. On error
     * only NativeAd instances are queued for replacement, and either way the row's visibility is
     * checked again; for example, 3 requested and 3 failed gives equal sizes, so the row is
     * hidden.
     */
    private AdListener adListener = new AdListener() {
        @Override
        public void onError(Ad ad, AdError adError) {
            if (ad instanceof NativeAd) {
                adsToRemove.add((NativeAd) ad);
            }
            showAdRecycler();
        }

        @Override
        public void onAdLoaded(Ad ad) {
            // On success the row is shown again and the visible holders are rebound, so the loaded
            // ad fills its empty slot.
            showAdRecycler();
            updateItems();
        }

        @Override
        public void onAdClicked(Ad ad) {

        }

        public void onLoggingImpression(Ad ad) {

        }
    };

    /**
     * Runs after the first layout pass, when the layout manager can report visible positions, to
     * start loads for the slots visible at first; it then unregisters itself so later layouts do
     * not trigger it.
     */
    ViewTreeObserver.OnGlobalLayoutListener layoutFinishedListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            updateItems();
            Util.removeGlobalLayoutListener(outerConvertView.recyclerView, layoutFinishedListener);
        }
    };
    /**
     * Range recorded by the last updateItems call; the -1 start means the first settled scroll
     * over a non-empty row rebinds.
     */
    int lastVisiblePosition = -1;
    int firstVisiblePosition = -1;
    RecyclerView.OnScrollListener adOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            int firstCompletelyVisible = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
            int lastCompletelyVisible = linearLayoutManager.findLastCompletelyVisibleItemPosition();

            // Rebinds only when both ends differ from the recorded range, so a scroll that moves
            // one end only (for example 0..3 to 0..4) does not rebind.
            if (firstCompletelyVisible != firstVisiblePosition && lastCompletelyVisible != lastVisiblePosition) {
                updateItems();
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }
    };
    private int retryCount = 0;
    private ArrayList<NativeAd> nativeAds;

    /**
     * The ads are created in a task queued on the UI thread, so when the constructor returns
     * nativeAds exists but may be empty, and getItemCount returns 0 until the task runs; with a
     * null context the list stays empty.
     */
    public HomeScreenRowADRecycler(final Activity context, HomeScreenConfig config, FlipView flipView, HomeScreenRecycler.HomeScreenTakeOver takeOver) {
        super(context, config);
        this.activity = context;
        this.takeOver = takeOver;
        this.flipView = flipView;
        if (context != null) {
            nativeAds = new ArrayList<NativeAd>();
            ThreadPoolManager.getInstance().ScheduleWorkerOnUIThread(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < NUM_NATIVE_ADS; i++) {
                        NativeAd nativeAd = new NativeAd(context, Singleton.getInstance().getContext().getResources().getString(R.string.HOMESCREEN_FACEBOOK_PLACEMENT_ID));
                        nativeAd.setAdListener(adListener);
                        nativeAds.add(nativeAd);
                    }
                }
            });

        }
        if (nativeAds == null)
            nativeAds = new ArrayList<NativeAd>();
    }

    // Hides the row when every requested ad has failed to load
    private void showAdRecycler() {
        // The counts are compared here to choose which task to queue, and again inside the task,
        // because more loads or failures can arrive before it runs.
        if (loadedNativeAds.size() == adsToRemove.size()) {

            ThreadPoolManager.getInstance().ScheduleWorkerOnUIThread(new Runnable() {
                @Override
                public void run() {
                    if (loadedNativeAds.size() == adsToRemove.size()) {
                        if (outerConvertView != null && outerConvertView.layoutHolder != null)
                            outerConvertView.layoutHolder.setVisibility(View.GONE);
                    } else {
                        if (outerConvertView != null && outerConvertView.layoutHolder != null)
                            outerConvertView.layoutHolder.setVisibility(View.VISIBLE);
                    }
                }
            });

        } else {
            ThreadPoolManager.getInstance().ScheduleWorkerOnUIThread(new Runnable() {
                @Override
                public void run() {
                    if (outerConvertView != null && outerConvertView.layoutHolder != null)
                        outerConvertView.layoutHolder.setVisibility(View.VISIBLE);
                }
            });

        }

    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The cast requires a LinearLayoutManager; setupView starts no load while this field is
        // null, so loading can begin only after attach.
        linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(layoutFinishedListener);
        recyclerView.addOnScrollListener(adOnScrollListener);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Each failed ad is destroyed and a fresh, unloaded ad takes its slot; its position is
        // dropped from loadedNativeAds so setupView will request that slot again after
        // reattaching.
        for (NativeAd adId : adsToRemove) {
            adId.destroy();
            NativeAd nativeAd = new NativeAd(Singleton.getInstance().getContext(), Singleton.getInstance().getContext().getResources().getString(R.string.HOMESCREEN_FACEBOOK_PLACEMENT_ID));
            nativeAd.setAdListener(adListener);
            int adPos = nativeAdLink.get(adId);
            loadedNativeAds.remove(nativeAdLink.remove(adId));
            nativeAdLink.remove(adId);
            if (adPos != -1) {
                nativeAds.set(adPos, nativeAd);

            }
        }

        adsToRemove.clear();
        // Cleared so that setupView and updateItems request no loads while the adapter is
        // detached.
        linearLayoutManager = null;
        Util.removeGlobalLayoutListener(recyclerView, layoutFinishedListener);
        recyclerView.removeOnScrollListener(adOnScrollListener);
    }

    @Override
    public void onViewRecycled(SearchViewHolder holder) {
        super.onViewRecycled(holder);
        // Unregistering the ad and clearing the tag keeps setupView's equals check from treating a
        // recycled holder as already bound to that ad.
        if (holder.nativeAdMediaView != null) {
            holder.nativeAdMediaView.setVisibility(View.GONE);
            NativeAd ad = (NativeAd) holder.nativeAdMediaView.getTag(R.string.nativeAd);
            if (ad != null) {
                ad.unregisterView();
            }
            holder.nativeAdMediaView.setTag(R.string.nativeAd, null);
        }
        holder.nativeAdCallToActionButton.setVisibility(View.GONE);
        holder.nativeAdBody.setVisibility(View.GONE);
        holder.adTitleBackground.setVisibility(View.GONE);
        holder.adTitle.setVisibility(View.GONE);
        holder.nativeAdBodyBackground.setVisibility(View.GONE);

    }


    /**
     * Left empty: ads are requested slot by slot from setupView, not by a single row request.
     */
    @Override
    public void makeRequest() {
    }

    @Override
    public void removeReferences() {
        super.removeReferences();
        // Destroys each ad in the list, loaded or not, and drops the takeover and refresh
        // references.
        for (NativeAd nativeAd : nativeAds) {
            nativeAd.destroy();
        }
        takeOver = null;
        refreshRecyclerView = null;
    }

    @Override
    public int getItemCount() {
        return nativeAds.size();
    }

    public void setupView(final SearchViewHolder viewHolder, final int position) {
        // A loaded ad is bound only when the holder is not already showing that same ad, which
        // avoids registering it again on repeated updateItems calls.
        final NativeAd nativeAd = nativeAds.get(position);
        if (nativeAd.isAdLoaded() && viewHolder.nativeAdMediaView != null && !nativeAd.equals(viewHolder.nativeAdMediaView.getTag(R.string.nativeAd))) {
            viewHolder.nativeAdMediaView.setTag(R.string.nativeAd, nativeAd);
            viewHolder.adTitle.setVisibility(View.VISIBLE);
            viewHolder.adTitleBackground.setVisibility(View.VISIBLE);
            viewHolder.searchMainImage.setVisibility(View.INVISIBLE);
            viewHolder.nativeAdMediaView.setVisibility(View.VISIBLE);
            viewHolder.nativeAdMediaView.setNativeAd(nativeAd);
            viewHolder.adTitle.setText(nativeAd.getAdTitle());
            viewHolder.nativeAdBody.setText(nativeAd.getAdBody());
            viewHolder.programInfo.setVisibility(View.VISIBLE);
            viewHolder.nativeAdBody.setVisibility(View.VISIBLE);
            viewHolder.nativeAdBodyBackground.setVisibility(View.VISIBLE);
            viewHolder.nativeAdCallToActionButton.setVisibility(View.VISIBLE);
            viewHolder.nativeAdCallToActionButton.setText(nativeAd.getAdCallToAction());
            // Only the call-to-action button is passed to the ad for interaction.
            nativeAd.registerViewForInteraction(viewHolder.nativeAdCallToActionButton);
        } else if (!nativeAd.isAdLoaded()) {

            // An unloaded ad is requested once per position, and only while its slot lies in the
            // completely visible range. For example, with slots 2..4 fully visible, binding
            // position 5 sends no request until a scroll makes it fully visible and updateItems
            // rebinds it.
            if (!loadedNativeAds.containsKey(position) && linearLayoutManager != null) {
                if (position >= linearLayoutManager.findFirstCompletelyVisibleItemPosition() && position <= linearLayoutManager.findLastCompletelyVisibleItemPosition()) {
                    nativeAd.loadAd();
                    loadedNativeAds.put(position, true);
                    nativeAdLink.put(nativeAd, position);
                }
            }
            // Until the ad loads, the image, title and button stay hidden, so the slot shows
            // blank.
            viewHolder.adTitle.setVisibility(View.GONE);
            viewHolder.adTitleBackground.setVisibility(View.GONE);
            viewHolder.searchMainImage.setVisibility(View.GONE);
            if (viewHolder.nativeAdMediaView != null) {
                viewHolder.nativeAdMediaView.setVisibility(View.GONE);
            }

            viewHolder.nativeAdCallToActionButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBindViewHolder(SearchViewHolder viewHolder, int position) {
        super.onBindViewHolder(viewHolder, position);
        // The media view comes from a ViewStub inflated on the first bind and is kept in the
        // holder for reuse.
        if (viewHolder.nativeAdMediaView == null) {
            viewHolder.nativeAdMediaView = (MediaView) viewHolder.nativeAdMediaViewStub.inflate();
        }

        // Hides the program image and title fields, since this row shows only ad content.
        viewHolder.searchMainImage.setVisibility(View.GONE);
        viewHolder.programTitle.setVisibility(View.GONE);
        viewHolder.programTitleBackground.setVisibility(View.GONE);
        viewHolder.nativeAdMediaView.setVisibility(View.VISIBLE);

        setupView(viewHolder, position);
    }

    @Override
    public ArrayList<LineupItem> getItems() {
        // Returns the inherited lineupItems, which this class never fills; the item count comes
        // from nativeAds instead.
        return lineupItems;
    }

    /**
     * Ad cells have no periodic refresh and no back face, so these overrides do nothing.
     */
    @Override
    public void timerUpdateMethod() {

    }

    @Override
    public void setupBackView(SearchViewHolder searchViewHolder) {

    }

    /**
     * Walks from the first partly visible position to the last completely visible one, and rebinds
     * each attached holder found through the view's viewHolder tag; positions with no view are
     * skipped. It also records the range that the scroll listener compares against.
     */
    public void updateItems() {
        if (linearLayoutManager != null) {

            int firstVisible = linearLayoutManager.findFirstVisibleItemPosition();

            int lastVisible = linearLayoutManager.findLastCompletelyVisibleItemPosition();
            firstVisiblePosition = firstVisible;
            lastVisiblePosition = lastVisible;

            for (int pos = firstVisible; pos <= lastVisible; pos++) {
                View currentView = linearLayoutManager.findViewByPosition(pos);

                if (currentView != null) {

                    SearchViewHolder viewHolder = (SearchViewHolder) currentView.getTag(R.string.viewHolder);
                    if (viewHolder != null) {

                        setupView(viewHolder, pos);
                    }
                }
            }
        }
    }
}

/*
 * Feeds a ViewPager with one panel per SOLRSearch ad in a shared list, building each panel as a
 * plain, image, video or HTML ad and wiring its front and back views to click listeners. The
 * adapter registers itself as its pager's page-change listener, so onPageSelected drives each page
 * change: stop the old page's video, reset that page to its front, store the new currentPosition,
 * start the new video, fade the neighbouring pages, fetch event counts and send the impression.
 * Pages are found again by the string tag "Ad" + position set in instantiateItem, and child views
 * and the SearchViewHolder are read back through resource-keyed view tags rather than stored
 * references. currentPosition is read both on the UI thread and in runnables scheduled through
 * ThreadPoolManager, while updateView is written and read under the adapter's monitor.
 * removeReferences nulls the listener fields and destroys the impression WebView, so it should run
 * only once the pager no longer uses this adapter.
 */
package com.yo.tv.adapter.viewPagerAdapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.longtailvideo.jwplayer.JWPlayerView;
import com.longtailvideo.jwplayer.core.PlayerState;
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents;
import com.longtailvideo.jwplayer.media.playlists.PlaylistItem;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.utility.android.base.logging.AndroidLog;
import com.utility.android.base.network.APIRequest;
import com.yo.tv.R;
import com.yo.tv.Singleton;
import com.yo.tv.activity.EngagePanelActivity;
import com.yo.tv.activity.WebViewActivity;
import com.yo.tv.database.model.SOLRSearch;
import com.yo.tv.interfaces.RefreshRecyclerView;
import com.yo.tv.listeners.AlertSOLROnClickListener;
import com.yo.tv.listeners.BackWatchClickListener;
import com.yo.tv.listeners.CalendarOnClickListener;
import com.yo.tv.listeners.HighlightsShareOnClickListener;
import com.yo.tv.listeners.InterstitialOnClickListener;
import com.yo.tv.listeners.SoundOnClickListener;
import com.yo.tv.listeners.WatchChannelOnClickListener;
import com.yo.tv.requests.StoreUserEvent;
import com.yo.tv.threads.accountUpdateThreads.SeenItListAddRequestThread;
import com.yo.tv.threads.accountUpdateThreads.UserRatingRequestThread;
import com.yo.tv.threads.accountUpdateThreads.WatchListAddRequestThread;
import com.yo.tv.utils.ActivityUtil;
import com.yo.tv.utils.DisplayUtil;
import com.yo.tv.utils.NativeAdsUpdateRunnable;
import com.yo.tv.utils.SolrViewUtil;
import com.yo.tv.utils.ThreadPoolManager;
import com.yo.tv.utils.Util;
import com.yo.tv.view.HighLightInterstitialVideoView;
import com.yo.tv.viewHolders.SearchViewHolder;

import java.util.ArrayList;

import org.springframework.web.util.UriUtils;

/**
 * One instance serves exactly one pager, because the constructor registers it as that pager's page
 * listener and every lookup searches that pager by tag.
 */
public class NativeAdsPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener
{
    private static final String TAG = NativeAdsPagerAdapter.class.getSimpleName();
    /**
     * Ad type codes compared with SOLRSearch.getAdType(). Type 4 builds a video player and type 5
     * a WebView, and types 3, 4 and 5 all hide the share, alert and calendar rows.
     */
    private static final int PROG_AD_TAG = 1;
    private static final int VOD_AD_TAG = 2;
    private static final int IMAGE_AD_TAG = 3;
    private static final int VIDEO_AD_TAG = 4;
    private static final int HTML_AD_TAG = 5;
    /**
     * Event kind codes read from the first cell of each row of the events response. updateCounters
     * acts only on alert, calendar and share.
     */
    private static final int EVENT_ALERT = 1;
    private static final int EVENT_RECORD = 2;
    private static final int EVENT_CALENDAR = 3;
    private static final int EVENT_FAVORITE = 4;
    private static final int EVENT_SHARE = 5;
    private Activity activity;
    private ViewPager pager;
    private ArrayList<SOLRSearch> ads;
    /**
     * Keeps its initial true value within this class, and every video panel passes it to
     * setupVideoAdvert.
     */
    private Boolean firstPanel = true;
    /**
     * Index into ads of the page treated as active. onPageSelected sets it, and UI code and worker
     * runnables read it, so every read is guarded by a check against ads.size().
     */
    private int currentPosition = 0;
    /**
     * Player position saved by pauseVideoPlayback. resumeVideoPlayback seeks to it and then sets
     * it back to 0.
     */
    private long pausePosition = 0;
    /**
     * When true, the next onPageSelected call skips all of its page work and then clears the flag,
     * so exactly one selection after construction is ignored.
     */
    private boolean rotation = false;
    /**
     * The page whose counters updateCounters writes to. It is set in updateEvents just before
     * updateCounters runs, under the same lock.
     */
    private View updateView;
    /**
     * Hidden WebView that loads the ad tag URL. Each newly built page overwrites this field and
     * adWebViewStub, so both refer to the last page instantiated, which is not necessarily the
     * current one.
     */
    private WebView adWebView;
    private ViewStub adWebViewStub;
    private GestureDetectorCompat detector;
    /**
     * Taps on the JW Player surface go to itemClick, which acts on the current page rather than on
     * a passed view.
     */
    private VideoPlayerEvents.OnDisplayClickListener onDisplayClickListener = new VideoPlayerEvents.OnDisplayClickListener()
    {
        @Override
        public void onDisplayClick()
        {
            itemClick();
        }
    };

    /**
     * Opens EngagePanelActivity for the tapped item, using a shared-element transition from the
     * holder's main image. When the item carries an ad id, a StoreUserEvent with code 15 is queued
     * first.
     */
    public View.OnClickListener infoClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // The clicked view must carry both the SOLRSearch and its SearchViewHolder as keyed
            // tags. instantiateItem sets both on the page view and on the back view stub.
            SOLRSearch solrResult = (SOLRSearch) v.getTag(R.string.solr);
            SearchViewHolder viewHolder = (SearchViewHolder) v.getTag(R.string.viewHolder);
            if(solrResult != null && solrResult.getAdId() != null)
            {
                // The event is handed to the worker pool, so the click handler returns without
                // waiting for it.
                StoreUserEvent request = new StoreUserEvent(String.valueOf(15));
                request.setProgramID(solrResult.get_ProgramIdString());
                request.setScheduleID(solrResult.get_ScheduleIdString());
                request.setAdID(solrResult.getAdId());
                ThreadPoolManager.getInstance().ScheduleWorker(request);
            }

            Intent intent = new Intent(v.getContext(), EngagePanelActivity.class);
            intent.putExtra("query", "\"*\"");
            intent.putExtra("id", solrResult.getT3());
            intent.putExtra("solrSearch", solrResult);
            intent.putExtra("series", false);
            intent.putExtra("isMovie", solrResult.isMovie());
            // The transition name must match the one on the target activity's image, or the
            // shared-element animation has nothing to connect to.
            ActivityOptionsCompat transitionActivityOptions = ActivityOptionsCompat.makeSceneTransitionAnimation(activity,
                    viewHolder.searchMainImage,  // The view which starts the transition
                    Singleton.getInstance().getContext().getString(R.string.engage_image_transition) // The transitionName of the view we’re transitioning to
            );
            Util.startActivity(activity, intent, transitionActivityOptions.toBundle());
        }
    };

    /**
     * Callback given to the rating, seen-it and watch-list request threads, so they can redraw the
     * tapped item or drop it from ads.
     */
    RefreshRecyclerView refreshRecyclerView = new RefreshRecyclerView()
    {
        @Override
        public void refreshRecyclerViewItem(View v)
        {
            SOLRSearch solr = (SOLRSearch) v.getTag(R.string.solr);
            SearchViewHolder searchViewHolder = (SearchViewHolder) v.getTag(R.string.viewHolder);
            SolrViewUtil.refreshRecyclerOnClick(solr, searchViewHolder, false);
        }

        @Override
        public void removeRecyclerViewItem(View v)
        {
            SOLRSearch solr = (SOLRSearch) v.getTag(R.string.solr);
            // indexOf matches with equals, and ads is the same list the pager counts, so removing
            // an entry changes getCount.
            int indexOfSolr = ads.indexOf(solr);
            ads.remove(indexOfSolr);
        }
    };

    private View.OnClickListener soundClickListener = new SoundOnClickListener();

    /**
     * A long press does the same as the info button and consumes the event by returning true.
     */
    private View.OnLongClickListener panelLongClickListener = new View.OnLongClickListener()
    {
        @Override
        public boolean onLongClick(View v)
        {
            infoClickListener.onClick(v);
            return true;
        }
    };

    private View.OnClickListener loveClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            SOLRSearch solr = (SOLRSearch) v.getTag(R.string.solr);
            // Works as a toggle: sends 1, or 0 to clear when the item is already loved.
            // hateClickListener does the same with 2. Example: tapping love on a loved item sends
            // 0.
            int ratingToSend = 1;
            if(solr.isLoved())
                ratingToSend = 0;
            ThreadPoolManager.getInstance().ScheduleWorker(new UserRatingRequestThread(v, refreshRecyclerView, solr, ratingToSend, null, false, solr.isMovie(), true));
        }
    };

    private View.OnClickListener hateClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            SOLRSearch solr = (SOLRSearch) v.getTag(R.string.solr);
            int ratingToSend = 2;
            if(solr.isHated())
                ratingToSend = 0;
            ThreadPoolManager.getInstance().ScheduleWorker(new UserRatingRequestThread(v, refreshRecyclerView, solr, ratingToSend, null, false, solr.isMovie(), true));
        }
    };

    private View.OnClickListener watchChannelClickListener = new WatchChannelOnClickListener();
    private HighlightsShareOnClickListener shareClickListener = new HighlightsShareOnClickListener();
    private AlertSOLROnClickListener alertsClickListener = new AlertSOLROnClickListener();
    private CalendarOnClickListener calendarClickListener = new CalendarOnClickListener();
    private View.OnClickListener watchClickListener = new BackWatchClickListener();

    private View.OnClickListener seenBackClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            SOLRSearch solr = (SOLRSearch) v.getTag(R.string.solr);
            ThreadPoolManager.getInstance().ScheduleWorker(new SeenItListAddRequestThread(v, refreshRecyclerView, solr, null, false, solr.isMovie(), true));
        }
    };
    
    private View.OnClickListener watchListBackClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            SOLRSearch solr = (SOLRSearch) v.getTag(R.string.solr);
            ThreadPoolManager.getInstance().ScheduleWorker(new WatchListAddRequestThread(v, refreshRecyclerView, solr, null, false, solr.isMovie(), true));
        }
    };
    
    private View.OnClickListener trailerClickListener = new View.OnClickListener()
    {
        @Override public void onClick(View v)
        {
            // The trailer URL comes from the tapped view's R.string.url tag.
            String url = (String) v.getTag(R.string.url);
            ActivityUtil.goToYouTubeActivity(v, url);
        }
    };

    /**
     * Intercepts every navigation inside an HTML ad. It queues a code 15 event when the ad has an
     * id, opens the URL in WebViewActivity, and returns true so the ad's own WebView never
     * navigates away.
     */
    private WebViewClient customWebViewClient = new WebViewClient()
    {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            SOLRSearch solrAd = (SOLRSearch) view.getTag(R.string.solr);
            if(solrAd != null && solrAd.getAdId() != null)
            {
                StoreUserEvent request = new StoreUserEvent(String.valueOf(15));
                request.setProgramID(solrAd.get_ProgramIdString());
                request.setScheduleID(solrAd.get_ScheduleIdString());
                request.setAdID(solrAd.getAdId());
                ThreadPoolManager.getInstance().ScheduleWorker(request);
            }

            Intent intent2 = new Intent(view.getContext(), WebViewActivity.class);
            intent2.putExtra("url", url);
            view.getContext().startActivity(intent2);
            return true;
        }

        // The WebResourceRequest overload is the one newer platform versions call, and the String
        // overload serves older ones, so both must keep the same behaviour.
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest url)
        {
            SOLRSearch solrAd = (SOLRSearch) view.getTag(R.string.solr);
            if(solrAd != null && solrAd.getAdId() != null)
            {
                StoreUserEvent request = new StoreUserEvent(String.valueOf(15));
                request.setProgramID(solrAd.get_ProgramIdString());
                request.setScheduleID(solrAd.get_ScheduleIdString());
                request.setAdID(solrAd.getAdId());
                ThreadPoolManager.getInstance().ScheduleWorker(request);
            }
            Intent intent2 = new Intent(view.getContext(), WebViewActivity.class);
            intent2.putExtra("url", url.getUrl().toString());
            view.getContext().startActivity(intent2);
            return true;
        }
    };
    /**
     * A default client, set so that ad tag loads, including redirects, stay inside the hidden
     * WebView and do not open a browser.
     */
    private WebViewClient webViewClient = new WebViewClient();

    private InterstitialOnClickListener panelAdClickListener = new InterstitialOnClickListener();

    /**
     * Flips a panel between its front and back. setupBackView runs on every tap, before the branch
     * below, so the back view's listeners are bound before it can be shown.
     */
    View.OnClickListener panelClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            SOLRSearch solrSearch = (SOLRSearch) v.getTag(R.string.solr);
            SearchViewHolder viewHolder = (SearchViewHolder) v.getTag(R.string.viewHolder);
            SolrViewUtil.setupBackView(viewHolder, watchClickListener, infoClickListener, seenBackClickListener, watchListBackClickListener,
                    watchChannelClickListener, loveClickListener, hateClickListener, alertsClickListener, panelLongClickListener, panelClickListener,
                    null, trailerClickListener, null, null, null, false);
            // Any ad type other than 0, 1 or 2 goes to the interstitial listener and never flips.
            // Otherwise the current face decides: a visible front hides the event rows and shows
            // the back, and anything else restores the front. Example: type 4 goes to
            // panelAdClickListener, and type 2 flips.
            if(solrSearch.getAdType() != 0 && solrSearch.getAdType() != 1 && solrSearch.getAdType() != 2)
                panelAdClickListener.onClick(v);
            else if(viewHolder.frontView.getVisibility() == View.VISIBLE)
            {
                ((ImageView) v.getTag(R.string.alertButton)).setVisibility(View.GONE);
                ((ImageView) v.getTag(R.string.shareButton)).setVisibility(View.GONE);
                ((ImageView) v.getTag(R.string.calendarButton)).setVisibility(View.GONE);
                ((TextView) v.getTag(R.string.alertText)).setVisibility(View.GONE);
                ((TextView) v.getTag(R.string.shareText)).setVisibility(View.GONE);
                ((TextView) v.getTag(R.string.calendarText)).setVisibility(View.GONE);
                DisplayUtil.showBackView(viewHolder.frontView, viewHolder.backView);
            }
            else
            {
                ((ImageView) v.getTag(R.string.shareButton)).setVisibility(View.VISIBLE);
                ((TextView) v.getTag(R.string.shareText)).setVisibility(View.VISIBLE);
                // Alert and calendar return only for programs not yet aired, matching how
                // instantiateItem first set them up.
                if(solrSearch.notYetAired())
                {
                    ((ImageView) v.getTag(R.string.alertButton)).setVisibility(View.VISIBLE);
                    ((ImageView) v.getTag(R.string.calendarButton)).setVisibility(View.VISIBLE);
                    ((TextView) v.getTag(R.string.alertText)).setVisibility(View.VISIBLE);
                    ((TextView) v.getTag(R.string.calendarText)).setVisibility(View.VISIBLE);
                }
                DisplayUtil.showFrontView(viewHolder.frontView, viewHolder.backView);
                //make source selector disappear
                if(viewHolder.sourceHolder != null)
                {
                    viewHolder.sourceHolder.setVisibility(View.GONE);
                }
                // Turning the action holder back on leaves the front in the same state resetView
                // produces.
                if(viewHolder.actionHolder != null)
                {
                    viewHolder.actionHolder.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    /**
     * Passes every panel touch to the shared gesture detector and returns true, so the view's own
     * click handling does not run. Taps turn into actions only through the detector's callbacks,
     * for example itemClick.
     */
    private View.OnTouchListener panelTouchListener = new View.OnTouchListener()
    {
        @Override
        public boolean onTouch(View v, MotionEvent event)
        {
            detector.onTouchEvent(event);
            return true;
        }
    };

    /**
     * The ads list is kept by reference, so later changes to it are seen by getCount and by the
     * position checks.
     */
    public NativeAdsPagerAdapter(Activity context, ArrayList<SOLRSearch> ads, ViewPager pager, GestureDetectorCompat detector, boolean rotation)
    {
        this.activity = context;
        this.ads = ads;
        this.pager = pager;
        this.pager.addOnPageChangeListener(this);
        this.rotation = rotation;
        this.detector = detector;
    }

    @Override
    public int getCount()
    {
        return ads.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object)
    {
        return view == object;
    }

    /**
     * Returns the page's current index in ads, found by equals on its R.string.solr tag, or
     * POSITION_NONE when the item is gone, in which case the pager drops the page on
     * notifyDataSetChanged. Example: once index 1 is removed, the page built for index 2 reports
     * 1.
     */
    @Override
    public int getItemPosition(Object object)
    {
        int result = POSITION_NONE;
        View v = (View)object;

        for(int i = 0; i < ads.size(); i++)
        {
            if(ads.get(i).equals(v.getTag(R.string.solr)))
            {
                result = i;
                break;
            }
        }

        return result;
    }

    /**
     * Builds a new panel for ads[position] on every call, with no view reuse. It resets the
     * optional parts, fills in the program and the ad media, copies the lookup tags onto several
     * views, and adds the panel to the container.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so layout parameters come from the container when addView
        // attaches the panel at the end.
        View convertView = inflater.inflate(R.layout.native_ads_program_panel, null);
        TextView sponsored = (TextView) convertView.findViewById(R.id.sponsored);
        JWPlayerView jwVideo = (JWPlayerView) convertView.findViewById(R.id.jwvideo);
        HighLightInterstitialVideoView video = (HighLightInterstitialVideoView) convertView.findViewById(R.id.video);
        WebView webview = (WebView) convertView.findViewById(R.id.webview);
        ViewStub videoViewStub = (ViewStub) convertView.findViewById(R.id.videoViewStub);
        ViewStub webViewStub = (ViewStub) convertView.findViewById(R.id.webViewStub);
        ImageView sound = (ImageView) convertView.findViewById(R.id.sound);
        ImageView alertButton = (ImageView) convertView.findViewById(R.id.image_alert);
        ImageView shareButton = (ImageView) convertView.findViewById(R.id.image_share);
        ImageView calendarButton = (ImageView) convertView.findViewById(R.id.image_calendar);
        TextView eventAlert = (TextView) convertView.findViewById(R.id.event_alert);
        TextView eventCalendar = (TextView) convertView.findViewById(R.id.event_calendar);
        TextView eventShare = (TextView) convertView.findViewById(R.id.event_share);
        // Share starts visible. Below, alert and calendar appear only for programs not yet aired,
        // and image, video and HTML ads hide all three.
        eventShare.setVisibility(View.VISIBLE);

        TextView newTextHolder = (TextView) convertView.findViewById(R.id.newTextHolder);
        calendarButton.setVisibility(View.GONE);
        alertButton.setVisibility(View.GONE);
        newTextHolder.setVisibility(View.GONE);
        SearchViewHolder viewHolder = new SearchViewHolder(convertView,0);
        // The container's tag holds the holder of the latest page built here.
        container.setTag(R.string.viewHolder, viewHolder);
        ImageLoader.getInstance().displayImage("drawable://" + R.drawable.trending_internal_bell_empty, alertButton);
        ImageLoader.getInstance().displayImage("drawable://" + R.drawable.trending_internal_share_normal, shareButton);
        ImageLoader.getInstance().displayImage("drawable://" + R.drawable.trending_internal_calendar_empty, calendarButton);
        ImageLoader.getInstance().displayImage("drawable://" + R.drawable.trending_panel_internal_speaker_normal, sound);
        ImageLoader.getInstance().displayImage("drawable://" + R.drawable.corner_gradient, viewHolder.cornerGradient);
        ImageLoader.getInstance().displayImage("drawable://" + R.drawable.trending_filmicon, viewHolder.filmIcon);
        ImageLoader.getInstance().displayImage("drawable://" + R.drawable.trending_panel_futurama, viewHolder.award);
        ImageLoader.getInstance().displayImage("drawable://" + R.drawable.my_list_circle, viewHolder.watchListIcon);
        // These assignments replace the adapter fields on every build, which is why pingImpression
        // uses the last page built.
        adWebViewStub = (ViewStub) convertView.findViewById(R.id.adWebViewStub);
        adWebView = (WebView) convertView.findViewById(R.id.adWebView);

        sound.setVisibility(View.GONE);
        sponsored.setVisibility(View.GONE);
        if(webview != null)
            webview.setVisibility(View.GONE);
        if(jwVideo != null)
            jwVideo.setVisibility(View.GONE);
        if(video != null)
            video.setVisibility(View.GONE);

        // Everything optional is hidden first, and the steps below turn back on only what this ad
        // supplies.
        hideOptionalElements(viewHolder);

        SOLRSearch solrResult = ads.get(position);
        SolrViewUtil.showMainShowImage(solrResult, viewHolder.searchMainImage);
        viewHolder.programTitle.setText(solrResult.get_LongTitle());
        viewHolder.programTitle.setVisibility(View.VISIBLE);
        viewHolder.programTitleBackground.setVisibility(View.VISIBLE);

        if(!Util.isEmpty(solrResult.getGroupTitleTag()))
        {
            viewHolder.newText.setText(solrResult.getGroupTitleTag());

            viewHolder.newText.setVisibility(View.VISIBLE);
            newTextHolder.setVisibility(View.INVISIBLE);
        }

        String programData = solrResult.getHomeScreenData();
        // An empty home-screen string leaves the info block hidden.
        if(programData.length() > 0)
        {
            viewHolder.programInfo.setVisibility(View.VISIBLE);
            viewHolder.programInfoBackground.setVisibility(View.VISIBLE);
            viewHolder.programData.setText(programData);
            viewHolder.programData.setVisibility(View.VISIBLE);
        }

        SolrViewUtil.setupAwards(solrResult, viewHolder.tomato, viewHolder.tomatoRating, viewHolder.award);
        SolrViewUtil.setupSports(solrResult, viewHolder);
        SolrViewUtil.setupSeen(solrResult, viewHolder);
        SolrViewUtil.setupWatchList(solrResult, viewHolder);
        // The frontView holds the SOLRSearch as its plain, unkeyed tag, while other views hold it
        // under R.string.solr, so each reader must use the form its view was given.
        viewHolder.frontView.setTag(solrResult);
        viewHolder.frontView.setTag(R.string.viewHolder, viewHolder);
        // panelClickListener, resetView and the back-view listeners read these keyed tags, so
        // every key written here has to match what they read.
        viewHolder.backViewStub.setTag(R.string.solr, solrResult);
        viewHolder.backViewStub.setTag(R.string.viewHolder, viewHolder);
        viewHolder.backViewStub.setTag(R.string.alertButton, alertButton);
        viewHolder.backViewStub.setTag(R.string.shareButton, shareButton);
        viewHolder.backViewStub.setTag(R.string.calendarButton, calendarButton);
        viewHolder.backViewStub.setTag(R.string.calendarText, eventCalendar);
        viewHolder.backViewStub.setTag(R.string.alertText, eventAlert);
        viewHolder.backViewStub.setTag(R.string.shareText, eventShare);
        viewHolder.backViewStub.setTag(R.string.isGroup, false);
        viewHolder.banner.setTag(solrResult);

        SolrViewUtil.setupIndividualInfo(solrResult, viewHolder, null);

        viewHolder.frontView.setTag(R.string.alertButton, alertButton);
        viewHolder.frontView.setTag(R.string.shareButton, shareButton);
        viewHolder.frontView.setTag(R.string.calendarButton, calendarButton);
        viewHolder.frontView.setTag(R.string.calendarText, eventCalendar);
        viewHolder.frontView.setTag(R.string.alertText, eventAlert);
        viewHolder.frontView.setTag(R.string.shareText, eventShare);

        viewHolder.itemView.setTag(R.string.viewHolder, viewHolder);
        viewHolder.itemView.setTag(R.string.alertButton, alertButton);
        viewHolder.itemView.setTag(R.string.shareButton, shareButton);
        viewHolder.itemView.setTag(R.string.calendarButton, calendarButton);
        viewHolder.itemView.setTag(R.string.alertText, eventAlert);
        viewHolder.itemView.setTag(R.string.shareText, eventShare);
        viewHolder.itemView.setTag(R.string.calendarText, eventCalendar);

        // The ad id is copied onto the three event buttons so their listeners can attach it to
        // what they report.
        if(ads.get(position).getAdId() != null)
        {
            calendarButton.setTag(R.string.ad_id, solrResult.getAdId());
            shareButton.setTag(R.string.ad_id, solrResult.getAdId());
            alertButton.setTag(R.string.ad_id, solrResult.getAdId());
        }

        // Every ad type except 0 shows the sponsored label.
        if(solrResult.getAdType() != 0)
            sponsored.setVisibility(View.VISIBLE);
        viewHolder.frontView.setTag(R.string.tag_AdType, solrResult.getAdType());

        // The player comes from the layout when present and is otherwise inflated from
        // videoViewStub. Util.useJWPlayer() picks which class the result is cast to. Example:
        // useJWPlayer is true and there is no jwvideo view, so the stub becomes a JWPlayerView.
        if(solrResult.getAdType() == VIDEO_AD_TAG)
        {
            if(Util.useJWPlayer() && jwVideo == null && videoViewStub != null)
                jwVideo = (JWPlayerView) videoViewStub.inflate();
            else if(video == null && videoViewStub != null)
                video = (HighLightInterstitialVideoView) videoViewStub.inflate();

            if(Util.useJWPlayer() && jwVideo != null)
            {
                // Only the JW path receives onDisplayClickListener, so taps on that player act
                // like panel taps.
                SolrViewUtil.setupVideoAdvert(solrResult, null, jwVideo, viewHolder.searchMainImage, null, null, null, null, null, onDisplayClickListener, firstPanel);
                setupSoundControl(sound, jwVideo);
            }
            else if(video != null)
            {
                SolrViewUtil.setupVideoAdvert(solrResult, null, video, viewHolder.searchMainImage, null, null, null, null, firstPanel);
                setupSoundControl(sound, video);
            }
        }
        else if(solrResult.getAdType() == HTML_AD_TAG)
        {
            // The HTML WebView is stored under R.id.webview on the page so destroyItem can find
            // and destroy it.
            if(webview == null && webViewStub != null)
                webview = (WebView) webViewStub.inflate();
            if(webview != null)
                SolrViewUtil.setupHTMLAdvert(solrResult, convertView, webview, customWebViewClient, null, null, null);
            convertView.setTag(R.id.webview, webview);
        }

        // Alert and calendar are shown only for programs not yet aired.
        if(solrResult.notYetAired())
        {
            SolrViewUtil.showCalendarButton(solrResult, calendarButton, calendarClickListener);
            SolrViewUtil.showAlertButton(solrResult, alertButton, null, null, alertButton, alertsClickListener);
            eventCalendar.setVisibility(View.VISIBLE);
            eventAlert.setVisibility(View.VISIBLE);
        }
        shareButton.setTag(R.string.solr, solrResult);
        shareButton.setOnClickListener(shareClickListener);

        // Runs after the not-yet-aired block, so for image, video and HTML ads it overrides what
        // that block turned on.
        if(solrResult.getAdType() == HTML_AD_TAG || solrResult.getAdType() == VIDEO_AD_TAG || solrResult.getAdType() == IMAGE_AD_TAG)
        {
            calendarButton.setVisibility(View.GONE);
            shareButton.setVisibility(View.GONE);
            alertButton.setVisibility(View.GONE);
            eventCalendar.setVisibility(View.GONE);
            eventShare.setVisibility(View.GONE);
            eventAlert.setVisibility(View.GONE);
        }

        // This string tag is how fadeNeighbors, resetView, playback and the click helpers find a
        // page. It holds the position at build time, so it matches currentPosition only while
        // indices in ads stay the same.
        convertView.setTag("Ad" + position);
        convertView.setTag(R.string.solr, solrResult);
        convertView.setTag(R.string.viewHolder, viewHolder);
        convertView.setTag(R.string.tag_AdType, solrResult.getAdType());
        // The impression for the first page is sent here, because that page is shown without
        // passing through onPageSelected. Other pages start half-transparent unless they are the
        // current one. Example: position 0 with no children pings, and position 2 with
        // currentPosition 0 gets alpha 0.5.
        if(position == 0 && pager.getChildCount() <= 1)
            pingImpression();
        else if(position != currentPosition)
            convertView.setAlpha(0.5f);

        viewHolder.itemView.setOnTouchListener(panelTouchListener);
        // Added at index 0, so later pages are drawn beneath earlier ones. fadeNeighbors raises
        // the selected page with bringToFront.
        container.addView(convertView, 0);
        return convertView;
    }

    /**
     * The page must carry the holder tag from instantiateItem. The HTML WebView is destroyed only
     * after the page has left the container.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {
        // Listeners are cleared on the page being removed.
        View page = (View) object;
        page.findViewById(R.id.image_share).setOnClickListener(null);
        final SearchViewHolder viewHolder = (SearchViewHolder) page.getTag(R.string.viewHolder);
        viewHolder.itemView.setOnTouchListener(null);
        SolrViewUtil.removeBackClickListeners(viewHolder);
        container.removeView(page);
        WebView htmlAd = (WebView) page.getTag(R.id.webview);
        if(htmlAd != null)
            htmlAd.destroy();
    }

    /**
     * After this call the listener fields are null, so itemClick, itemLongClick, panel taps and
     * any further instantiateItem must not run.
     */
    public void removeReferences()
    {
        onDisplayClickListener = null;
        soundClickListener = null;
        panelTouchListener = null;
        panelLongClickListener = null;
        panelClickListener = null;
        loveClickListener = null;
        hateClickListener = null;
        watchChannelClickListener = null;
        shareClickListener = null;
        alertsClickListener = null;
        calendarClickListener = null;
        watchClickListener = null;
        seenBackClickListener = null;
        watchListBackClickListener = null;
        infoClickListener = null;
        trailerClickListener = null;
        customWebViewClient = null;
        panelAdClickListener = null;

        if(adWebView != null)
            adWebView.destroy();
    }

    public int getCurrentPosition()
    {
        return currentPosition;
    }

    /**
     * Sets only the index. Stopping and starting video, fading, and pinging are done by
     * onPageSelected around this call.
     */
    public void setCurrentPosition(int currentPosition)
    {
        this.currentPosition = currentPosition;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels){}

    /**
     * Order matters: stopVideoPlayBack and resetView act on the old currentPosition, so they run
     * before setCurrentPosition, and the later steps use the new value. Example: moving from 2 to
     * 3 stops and resets page "Ad2", then starts "Ad3", fades Ad2 and Ad4, and fetches events and
     * pings for ads[3].
     */
    @Override
    public void onPageSelected(int pos)
    {
        // currentPosition < ads.size() covers a list that has shrunk since the last selection.
        if(!rotation && ads.size() > 0 && currentPosition < ads.size())
        {
            // Only ads with a media URL have a player to stop or start.
            if(ads.get(currentPosition).getAdMediaUrl() != null)
                stopVideoPlayBack();
            resetView();
            this.setCurrentPosition(pos);
            if(ads.get(currentPosition).getAdMediaUrl() != null)
                startVideoPlayBack();
            fadeNeighbors(pos);
            updateEvents();
            pingImpression();
        }
        // The flag is cleared on every call, whether or not the work above ran.
        rotation = false;
    }

    @Override
    public void onPageScrollStateChanged(int state){}

    /**
     * Only the three pages at position-1, position and position+1 are touched, and pages further
     * away keep their alpha. Example: position 3 sets Ad2 and Ad4 to 0.5 and brings Ad3 to the
     * front at 1.0.
     */
    public void fadeNeighbors(int position)
    {
        View v = pager.findViewWithTag("Ad" + (position - 1));
        if(v != null)
            v.setAlpha(0.5f);
        v = pager.findViewWithTag("Ad" + position);
        if(v != null)
        {
            v.bringToFront();
            v.setAlpha(1.0f);
        }
        v = pager.findViewWithTag("Ad" + (position + 1));
        if(v != null)
            v.setAlpha(0.5f);
    }

    /**
     * Makes two separate reports for the current ad. It loads the ad tag URL in the hidden WebView
     * on the UI thread, and it queues a StoreUserEvent with code 14 when the ad has an id.
     */
    public void pingImpression()
    {
        if(ads.size() > 0 && ads.get(currentPosition).getAdTag() != null)
        {
            // Scheduled on the UI thread because inflating the stub and calling WebView methods
            // must happen there. currentPosition is read when the runnable runs, not when it is
            // queued.
            ThreadPoolManager.getInstance().ScheduleWorkerOnUIThread(new Runnable()
            {
                @Override
                public void run()
                {
                    // The stub is inflated on first use only. After that the inflated WebView is
                    // reused.
                    if(adWebView == null && adWebViewStub != null)
                        adWebView = (WebView) adWebViewStub.inflate();
                    if (adWebView != null)
                    {
                        try
                        {
                            // Both placeholders get the current time in epoch milliseconds, so
                            // each load uses a new URL. Example: "cb=[CACHEBUSTER]" becomes "cb="
                            // followed by that millisecond count.
                            String adRequest = ads.get(currentPosition).getAdTag().replace("[CACHEBUSTER]", String.valueOf(System.currentTimeMillis()));
                            adRequest = adRequest.replace("[timestamp]", String.valueOf(System.currentTimeMillis()));
                            adWebView.setWebViewClient(webViewClient);
                            adWebView.getSettings().setJavaScriptEnabled(true);
                            // UriUtils.encodeHttpUrl percent-encodes the URL as UTF-8 and throws
                            // on a string it cannot parse as an HTTP URL. That case falls into the
                            // catch below and the load is skipped.
                            adWebView.loadUrl(UriUtils.encodeHttpUrl(adRequest, "utf-8"));
                        }
                        catch(Exception e)
                        {
                            // A failure here is logged to the console and to Crashlytics, and the
                            // event report below is still queued.
                            AndroidLog.printStackTrace(TAG, e);
                            Crashlytics.logException(e);
                        }
                    }
                }
            });
        }
        if(ads.size() > 0 && ads.get(currentPosition).getAdId() != null)
        {
            StoreUserEvent request = new StoreUserEvent(String.valueOf(14));
            request.setProgramID(ads.get(currentPosition).get_ProgramIdString());
            request.setScheduleID(ads.get(currentPosition).get_ScheduleIdString());
            request.setAdID(ads.get(currentPosition).getAdId());
            ThreadPoolManager.getInstance().ScheduleWorker(request);
        }
    }

    /**
     * Returns the page at currentPosition to its front face with its event rows and action holder
     * restored, the same as the back-to-front branch of panelClickListener. onPageSelected calls
     * it before currentPosition changes, so the page being left is the one reset.
     */
    public void resetView()
    {
        View v = pager.findViewWithTag("Ad" + currentPosition);
        if(v != null)
        {
            final SearchViewHolder viewHolder = (SearchViewHolder) v.getTag(R.string.viewHolder);
            // The SOLRSearch is read from the back view stub, where instantiateItem stored it.
            SOLRSearch solr = (SOLRSearch) viewHolder.backViewStub.getTag(R.string.solr);
            if(solr.notYetAired())
            {
                ((ImageView) v.getTag(R.string.alertButton)).setVisibility(View.VISIBLE);
                ((ImageView) v.getTag(R.string.calendarButton)).setVisibility(View.VISIBLE);
                ((TextView) v.getTag(R.string.alertText)).setVisibility(View.VISIBLE);
                ((TextView) v.getTag(R.string.calendarText)).setVisibility(View.VISIBLE);
            }
            ((ImageView) v.getTag(R.string.shareButton)).setVisibility(View.VISIBLE);
            ((TextView) v.getTag(R.string.shareText)).setVisibility(View.VISIBLE);
            DisplayUtil.showFrontView(viewHolder.frontView, viewHolder.backView);
            //make source selector disappear
            if(viewHolder.sourceHolder != null)
            {
                viewHolder.sourceHolder.setVisibility(View.GONE);
            }
            if(viewHolder.actionHolder != null)
            {
                viewHolder.actionHolder.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Which player is looked for follows Util.useJWPlayer(), the same switch used when the page
     * was built. A page without a player is left alone.
     */
    public void stopVideoPlayBack()
    {
        View v = pager.findViewWithTag("Ad" + currentPosition);
        if(v != null)
        {
            if(Util.useJWPlayer())
            {
                JWPlayerView videoLayout = (JWPlayerView) v.findViewById(R.id.jwvideo);
                if(videoLayout != null)
                    videoLayout.stop();
            }
            else
            {
                HighLightInterstitialVideoView videoLayout = (HighLightInterstitialVideoView) v.findViewById(R.id.video);
                if(videoLayout != null)
                    videoLayout.stopPlayback();
            }
        }
    }

    /**
     * Loads the ad media fresh each time, always muted, and resets the speaker icon to match.
     * Players already playing are left alone. The JW path also hides controls and calls play,
     * while the other path sets only the path and mute.
     */
    public void startVideoPlayBack()
    {
        View v = pager.findViewWithTag("Ad" + currentPosition);
        if(v != null)
        {
            if(Util.useJWPlayer())
            {
                JWPlayerView videoLayout = (JWPlayerView) v.findViewById(R.id.jwvideo);
                if(videoLayout != null && videoLayout.getState() != PlayerState.PLAYING)
                {
                    ImageLoader.getInstance().displayImage("drawable://" + R.drawable.trending_panel_internal_speaker_normal, (ImageView) v.findViewById(R.id.sound));
                    videoLayout.load(new PlaylistItem(ads.get(currentPosition).getAdMediaUrl()));
                    videoLayout.setControls(false);
                    videoLayout.setMute(true);
                    videoLayout.play();
                }
            }
            else
            {
                HighLightInterstitialVideoView videoLayout = (HighLightInterstitialVideoView) v.findViewById(R.id.video);
                if(videoLayout != null && !videoLayout.isPlaying())
                {
                    ImageLoader.getInstance().displayImage("drawable://" + R.drawable.trending_panel_internal_speaker_normal, (ImageView) v.findViewById(R.id.sound));
                    videoLayout.setVideoPath(ads.get(currentPosition).getAdMediaUrl());
                    videoLayout.setMute();
                }
            }
        }
    }

    public boolean isVideo()
    {
        // Reads the type of ads[currentPosition], so currentPosition must be within the list when
        // ads is not empty.
        return ads.size() > 0 && ads.get(currentPosition).getAdType() == VIDEO_AD_TAG;
    }

    /**
     * Applies only to the JW player: saves the position, then pauses.
     */
    public void pauseVideoPlayback()
    {
        View v = pager.findViewWithTag("Ad" + currentPosition);
        if(v != null)
        {
            JWPlayerView videoLayout = (JWPlayerView) v.findViewById(R.id.jwvideo);
            if(videoLayout != null && videoLayout.getState() == PlayerState.PLAYING)
            {
                pausePosition = videoLayout.getPosition();
                videoLayout.pause();
            }
        }
    }

    /**
     * Seeks to the saved position and clears it. If pause never ran, pausePosition is 0 and
     * playback starts from the beginning.
     */
    public void resumeVideoPlayback()
    {
        View v = pager.findViewWithTag("Ad" + currentPosition);
        if(v != null)
        {
            JWPlayerView videoLayout = (JWPlayerView) v.findViewById(R.id.jwvideo);
            if(videoLayout != null && videoLayout.getState() != PlayerState.PLAYING)
            {
                videoLayout.seek(pausePosition);
                videoLayout.play();
                pausePosition = 0;
            }
        }
    }

    /**
     * Fetches the current program's event counts on a worker thread, then updates the page's
     * air-time label on the UI thread and its counters through updateCounters. Ads with program id
     * 0 are skipped.
     */
    public void updateEvents()
    {
        if(ads.size() > 0 && ads.get(currentPosition).get_ProgramId() != 0)
        {
            ThreadPoolManager.getInstance().ScheduleWorker(new Runnable()
            {
                @Override
                public void run()
                {
                    String response = null;
                    // currentPosition is read once when the worker starts, so the request, the
                    // page lookup and the UI runnable all use the same index even if the user
                    // swipes during the request.
                    final int position = currentPosition;
                    // Checked again because the list can change between scheduling and running.
                    if(ads.size() > position && ads.get(position).get_ProgramId() != 0)
                    {
                        try
                        {
                            // The URL is formatted from R.string.interstitial_events with the ad's
                            // first region id and its program id, so the ad needs at least one
                            // region.
                            response = APIRequest.makeGetRequest(Singleton.getInstance().getContext().getString(R.string.interstitial_events, ads.get(position).get_RegionId().get(0), ads.get(position).get_ProgramId()));
                        }
                        catch(Exception e)
                        {
                            // On failure response stays null: the air-time label is still
                            // refreshed, but the counters are not.
                            e.printStackTrace();
                            Crashlytics.logException(e);
                        }
                        // updateView is a field read by updateCounters, so it is set and read
                        // under the adapter lock. The UI runnable keeps its own copy.
                        synchronized(NativeAdsPagerAdapter.this)
                        {
                            updateView = pager.findViewWithTag("Ad" + position);
                            final View pageView = updateView;
                            if(pageView != null)
                            {
                                ThreadPoolManager.getInstance().ScheduleWorkerOnUIThread(new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        TextView airTimeV = (TextView) pageView.findViewById(R.id.airTime);
                                        // The size is checked again on the UI thread, because the
                                        // list can shrink before this runs.
                                        if(ads.size() > position)
                                            SolrViewUtil.showTimeUntilShowing(ads.get(position), airTimeV);
                                    }
                                });
                                // updateCounters runs while the lock is still held, so another
                                // worker cannot replace updateView while this response is being
                                // parsed.
                                if(response != null)
                                    updateCounters(response);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Expects a JSON array whose rows after index 0 are arrays holding the event kind at [0] and
     * the count at [2]. Each matching counter is updated on the UI thread through
     * NativeAdsUpdateRunnable. Example: row [3, x, 12] sets the calendar counter to 12, and kinds
     * 2 and 4 are ignored. Any parse or shape error stops the rest of the loop.
     */
    private void updateCounters(String response)
    {
        JsonNode rootNode;
        try
        {
            ObjectMapper mapper = new ObjectMapper();
            rootNode = mapper.readTree(response);
            TextView alert = (TextView) updateView.findViewById(R.id.event_alert);
            TextView calendar = (TextView) updateView.findViewById(R.id.event_calendar);
            TextView share = (TextView) updateView.findViewById(R.id.event_share);

            for(int i = 1; i < rootNode.size(); i++)
            {
                if(rootNode.get(i).get(0).asInt() == EVENT_ALERT && alert != null)
                    ThreadPoolManager.getInstance().ScheduleWorkerOnUIThread(new NativeAdsUpdateRunnable(alert, rootNode.get(i).get(2).asInt()));
                else if(rootNode.get(i).get(0).asInt() == EVENT_CALENDAR && calendar != null)
                    ThreadPoolManager.getInstance().ScheduleWorkerOnUIThread(new NativeAdsUpdateRunnable(calendar, rootNode.get(i).get(2).asInt()));
                else if(rootNode.get(i).get(0).asInt() == EVENT_SHARE && share != null)
                    ThreadPoolManager.getInstance().ScheduleWorkerOnUIThread(new NativeAdsUpdateRunnable(share, rootNode.get(i).get(2).asInt()));
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    /**
     * Puts a new holder into its starting state: main image invisible at full alpha with centre
     * crop, front view visible, optional labels and icons gone. Back-view extras are reset too
     * when the back view exists.
     */
    private void hideOptionalElements(SearchViewHolder viewHolder)
    {
        viewHolder.searchMainImage.setAlpha(1.0f);
        viewHolder.searchMainImage.setVisibility(View.INVISIBLE);
        viewHolder.channelLogo.setVisibility(View.GONE);
        viewHolder.channelNumber.setVisibility(View.GONE);
        viewHolder.time.setVisibility(View.GONE);
        viewHolder.banner.setClickable(false);
        viewHolder.newText.setVisibility(View.GONE);
        viewHolder.filmIcon.setVisibility(View.GONE);
        viewHolder.programData.setVisibility(View.GONE);
        viewHolder.tomato.setVisibility(View.GONE);
        viewHolder.tomatoRating.setVisibility(View.GONE);
        viewHolder.award.setVisibility(View.GONE);
        viewHolder.programYear.setVisibility(View.GONE);
        viewHolder.programSeason.setVisibility(View.GONE);
        viewHolder.airDate.setVisibility(View.GONE);
        viewHolder.seenText.setVisibility(View.GONE);
        viewHolder.watchListIcon.setVisibility(View.GONE);
        viewHolder.timeLine.setVisibility(View.GONE);
        viewHolder.programInfo.setVisibility(View.GONE);
        viewHolder.programInfoBackground.setVisibility(View.GONE);
        viewHolder.frontView.setVisibility(View.VISIBLE);
        viewHolder.cornerGradient.setVisibility(View.GONE);
        viewHolder.searchMainImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        if(viewHolder.backView != null)
            SolrViewUtil.hideOptionalBackElements(viewHolder);
    }

    /**
     * Starts muted and stores the player on the speaker icon under R.string.jwvideo, where
     * soundClickListener can reach it. The other overload uses R.string.video.
     */
    private void setupSoundControl(ImageView sound, JWPlayerView videoLayout)
    {
        sound.setVisibility(View.VISIBLE);
        videoLayout.setMute(true);
        sound.setTag(R.string.jwvideo, videoLayout);
        sound.setOnClickListener(soundClickListener);
    }

    private void setupSoundControl(ImageView sound, HighLightInterstitialVideoView videoLayout)
    {
        sound.setVisibility(View.VISIBLE);
        videoLayout.mute();
        sound.setTag(R.string.video, videoLayout);
        sound.setOnClickListener(soundClickListener);
    }

    /**
     * Acts on the page at currentPosition rather than a passed view, so gesture and player taps
     * flip the visible panel. Nothing happens when that page is missing or lacks its SOLRSearch
     * tag.
     */
    public void itemClick()
    {
        View clickedView = pager.findViewWithTag("Ad" + currentPosition);
        if(clickedView != null && clickedView.getTag(R.string.solr) instanceof SOLRSearch)
            panelClickListener.onClick(clickedView);
    }

    /**
     * Same lookup as itemClick, but opens the info screen through the long-click listener.
     */
    public void itemLongClick()
    {
        View clickedView = pager.findViewWithTag("Ad" + currentPosition);
        if(clickedView != null && clickedView.getTag(R.string.solr) instanceof SOLRSearch)
            panelLongClickListener.onLongClick(clickedView);
    }

    /**
     * panelTouchListener reads this field on every touch, so the new detector applies at once to
     * pages already built.
     */
    public void setDetector(GestureDetectorCompat detector)
    {
        this.detector = detector;
    }
}

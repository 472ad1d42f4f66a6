/*
 * Shows a full-screen interstitial advert built from one SOLRSearch record, either an image, a
 * video (JW Player or HighLightInterstitialVideoView, chosen by Util.useJWPlayer()) or an HTML
 * page, with program details, alert, calendar and share buttons, and event counts fetched in the
 * background. onCreateView hides the optional views, fills them from the record and hands layout
 * details to SolrViewUtil. Image adverts start the auto-close countdown at once; video and HTML
 * adverts start it from their first-frame, prepared or page-finished callbacks. The remaining
 * countdown time is kept across pause, resume and state save, and a dismiss that arrives after
 * state is saved is recorded and carried out when the view is rebuilt.
 */
package com.yo.tv.dialogs;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.longtailvideo.jwplayer.JWPlayerView;
import com.longtailvideo.jwplayer.core.PlayerState;
import com.longtailvideo.jwplayer.events.ErrorEvent;
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.utility.android.base.logging.AndroidLog;
import com.utility.android.base.network.APIRequest;
import com.yo.tv.R;
import com.yo.tv.Singleton;
import com.yo.tv.activity.VideoViewActivity;
import com.yo.tv.activity.WebViewActivity;
import com.yo.tv.database.model.SOLRSearch;
import com.yo.tv.listeners.AlertSOLROnClickListener;
import com.yo.tv.listeners.CalendarOnClickListener;
import com.yo.tv.listeners.HighlightsShareOnClickListener;
import com.yo.tv.listeners.InterstitialOnClickListener;
import com.yo.tv.listeners.SoundOnClickListener;
import com.yo.tv.requests.StoreUserEvent;
import com.yo.tv.utils.AutoCloseTimer;
import com.yo.tv.utils.SolrViewUtil;
import com.yo.tv.utils.ThreadPoolManager;
import com.yo.tv.utils.Util;
import com.yo.tv.view.HighLightInterstitialVideoView;
import com.yo.tv.view.StripedLine;

import org.springframework.web.util.UriUtils;

public class NativeInterstitialDialog extends DialogFragment {

    private static final String TAG = NativeInterstitialDialog.class.getSimpleName();

    /**
     * Sentinel meaning no countdown time has been set or restored yet; onCreateView replaces it
     * with the advert's full auto-close duration.
     */
    private static final long INITIALIZED = -999999;

    private ImageView image;
    private ImageView shareButton;
    private ImageView calendarButton;
    private ImageView alertButton;
    private RelativeLayout banner;
    private ImageView channelIcon;
    private TextView channelNumber;
    private RelativeLayout header;
    private ImageView playButton;
    private RelativeLayout iconHolder;
    private StripedLine line;
    private ImageView alertIcon;
    private ImageView filmIcon;
    private TextView programTitle;
    private TextView airTime;
    private HighLightInterstitialVideoView video;
    private JWPlayerView jwVideo;
    private ImageView close;
    private TextView timer;
    private ProgressBar progressBar;
    private WebView webview;
    private ProgressBar spinner;
    private RelativeLayout icons;
    private TextView eventCalendar;
    private TextView eventShare;
    private TextView eventAlert;



    private static final int YOUTUBE_PROVIDER_ID = 13;
    /**
     * Milliseconds left before auto-close. It is reduced on each pause, saved as "timeLeft" and
     * passed to AutoCloseTimer as its starting value.
     */
    private Long timeLeftTillClose = INITIALIZED;

    /**
     * True between onSaveInstanceState and the next onResume; while set, dismiss() only records
     * the request instead of removing the fragment.
     */
    private boolean instanceStateSaved = false;

    /**
     * Set by every dismiss() call and saved with the state, so a fragment recreated after a
     * deferred dismiss closes itself in onCreateView.
     */
    private boolean dismissFragment = false;

    private ImageView sound;

    private boolean isVideo;

    /**
     * Values compared against solrAd.getAdType(); VIDEO_AD_TAG and HTML_AD_TAG select the video
     * and HTML set-up paths in onCreateView.
     */
    private static final int PROG_AD_TAG = 1;
    private static final int VOD_AD_TAG = 2;
    private static final int IMAGE_AD_TAG = 3;
    private static final int VIDEO_AD_TAG = 4;
    private static final int HTML_AD_TAG = 5;

    /**
     * Event codes matched against the first element of each row returned to updateEventThread;
     * only the alert, calendar and share codes are matched there.
     */
    private static final int EVENT_ALERT = 1;
    private static final int EVENT_RECORD = 2;
    private static final int EVENT_CALENDAR = 3;
    private static final int EVENT_FAVORITE = 4;
    private static final int EVENT_SHARE = 5;

    private WebView adWebView;

    private CountDownTimer autoCloseTimer;

    /**
     * elapsedRealtime() when the current countdown run began, used by onPause to work out how much
     * of timeLeftTillClose has passed.
     */
    private long autoCloseStartedAt;

    /**
     * Set when onPause cancels a running countdown, so onResume restarts it only when it was
     * actually interrupted.
     */
    private boolean autoClosePaused = false;

    /**
     * Any JW Player error closes the dialog rather than leaving a broken player on screen.
     */
    private VideoPlayerEvents.OnErrorListenerV2 errorListener = new VideoPlayerEvents.OnErrorListenerV2() {
        @Override
        public void onError(ErrorEvent errorEvent) {
            dismiss();
        }
    };

    /**
     * Values are stored through setters, not in an arguments bundle, so only solrAd comes back
     * from saved state on recreation; isVideo and videoViewFragment do not.
     */
    public static NativeInterstitialDialog newInstance(SOLRSearch solrAd, boolean isVideo) {

        NativeInterstitialDialog frag = new NativeInterstitialDialog();

        frag.setSolrAd(solrAd);
        frag.setIsVideo(isVideo);

        return frag;
    }

    /**
     * Same as the two-argument form, but also keeps the activity whose startVideo() is called when
     * the advert is closed or a MediaPlayer advert completes.
     */
    public static NativeInterstitialDialog newInstance(SOLRSearch solrAd, boolean isVideo, VideoViewActivity videoViewFragment) {

        NativeInterstitialDialog frag = new NativeInterstitialDialog();

        frag.setSolrAd(solrAd);

        frag.setIsVideo(isVideo);

        frag.setVideoViewFragment(videoViewFragment);

        return frag;
    }




    private SOLRSearch solrAd;
    private VideoViewActivity videoViewFragment;
    private View view;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full-screen black theme with no title bar, so the advert covers the whole screen.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }


    @Override
    public void onResume() {
        super.onResume();

        // Clears the flag set by onSaveInstanceState, so dismiss() removes the fragment directly
        // again.
        instanceStateSaved = false;

        // autoCloseTimer is a fresh timer started from the reduced timeLeftTillClose, which is why
        // the countdown continues from where onPause left it.
        if (autoCloseTimer != null && autoClosePaused) {
            autoClosePaused = false;
            setupAdAutoClose();
        }

        if(webview != null){
            webview.onResume();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Marked before saving, so any dismiss() from here until onResume is deferred.
        instanceStateSaved = true;
        super.onSaveInstanceState(outState);
        if (solrAd != null) {
            outState.putParcelable("solrAd", solrAd);
        }
        // Only the record, the remaining time and the dismiss flag are saved; they are read back
        // at the start of onCreateView.
        outState.putLong("timeLeft", timeLeftTillClose);
        outState.putBoolean("dismissFragment", dismissFragment);
    }

    private boolean prepared = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        LayoutInflater inflater2 = (LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Every view reference below comes from this layout, and hideOptionalElements,
        // setupAdAutoClose and the listeners assume these lookups succeeded.
        view = inflater2.inflate(R.layout.native_interstitial_ads_program_panel, container);

        image = (ImageView) view.findViewById(R.id.image);

        playButton = (ImageView) view.findViewById(R.id.playbutton);

        icons = (RelativeLayout) view.findViewById(R.id.icons);

        alertButton = (ImageView) view.findViewById(R.id.image_alert);

        shareButton = (ImageView) view.findViewById(R.id.image_share);

        calendarButton = (ImageView) view.findViewById(R.id.image_calendar);

        banner = (RelativeLayout) view.findViewById(R.id.banner);

        channelIcon = (ImageView) view.findViewById(R.id.channel_icon);

        channelNumber = (TextView) view.findViewById(R.id.channelNumber);

        header = (RelativeLayout) view.findViewById(R.id.header);

        iconHolder = (RelativeLayout) view.findViewById(R.id.iconholder);

        line = (StripedLine) view.findViewById(R.id.line);

        alertIcon = (ImageView) view.findViewById(R.id.alerted);

        filmIcon = (ImageView) view.findViewById(R.id.filmicon);

        programTitle = (TextView) view.findViewById(R.id.programTitle);

        airTime = (TextView) view.findViewById(R.id.airTime);

        // Only one player reference is non-null, and later code checks video and jwVideo for null
        // to decide which player API to call.
        if(Util.useJWPlayer()) {
            jwVideo = (JWPlayerView) view.findViewById(R.id.jwvideo);
            video = null;
        } else {
            jwVideo = null;
            video = (HighLightInterstitialVideoView) view.findViewById(R.id.video);

        }

        webview = (WebView) view.findViewById(R.id.webview);

        timer = (TextView) view.findViewById(R.id.timer);

        close = (ImageView) view.findViewById(R.id.close);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);

        eventAlert = (TextView) view.findViewById(R.id.event_alert);

        eventShare = (TextView) view.findViewById(R.id.event_share);

        eventCalendar = (TextView) view.findViewById(R.id.event_calendar);

        spinner = (ProgressBar) view.findViewById(R.id.spinner);

        sound = (ImageView) view.findViewById(R.id.sound);

        adWebView = (WebView) view.findViewById(R.id.adWebView);

        // After recreation no setter has run, so the record comes from saved state. From here on
        // solrAd must be non-null because it is dereferenced without checks.
        if (solrAd == null && savedInstanceState != null) {
            solrAd = savedInstanceState.getParcelable("solrAd");
        }

        if (savedInstanceState != null) {
            timeLeftTillClose = savedInstanceState.getLong("timeLeft");

            dismissFragment = savedInstanceState.getBoolean("dismissFragment");

            // Completes a dismiss that was deferred because state had already been saved. Set-up
            // below still runs on this instance.
            if(dismissFragment) {
                dismiss();
            }

        }

        // Everything optional starts GONE; the SolrViewUtil calls and setupAdAutoClose then show
        // only what this advert needs.
        hideOptionalElements();

        // A fresh dialog counts down from the advert's full duration, while a restored one keeps
        // its saved remainder. For example, a saved value of 4000 is used as is instead of the
        // full time.
        if (timeLeftTillClose == INITIALIZED) {
            timeLeftTillClose = solrAd.getAdAutoCloseAbsoluteMillis();
        }

        view.setTag(R.string.tag_AdType, solrAd.getAdType());

        SolrViewUtil.showMainShowImage(solrAd, image);

        String episodeTitle = solrAd.getTitleText();

        programTitle.setText(episodeTitle);

        if (solrAd.isMovie()) {
            filmIcon.setVisibility(View.VISIBLE);
        }

        SolrViewUtil.showGenreLine(solrAd, line);

        // Calendar and alert buttons are offered only for programs that have not aired yet.
        if (solrAd.notYetAired()) {
            SolrViewUtil.showCalendarButton(solrAd, calendarButton, calendarClickListener);

            SolrViewUtil.showAlertButton(solrAd, alertButton, programTitle, iconHolder, alertIcon, alertsClickListener);
        }

        // The share listener is a shared instance, so the record is attached to the button as a
        // tag.
        shareButton.setTag(R.string.solr, solrAd);

        shareButton.setOnClickListener(shareClickListener);

        // Event counts are fetched on a worker thread and only when the record has a non-zero
        // program id.
        if(solrAd.get_ProgramId() != 0) {
            ThreadPoolManager.getInstance().ScheduleWorker(new updateEventThread());
        }

        SolrViewUtil.setupBannerView(solrAd, view, banner, channelNumber, channelIcon, playButton);


        // Video adverts get a player-specific set-up with callbacks that remove the spinner and
        // start the countdown once playback is ready; the JW variant also passes error and
        // display-click listeners.
        if (solrAd.getAdType() == VIDEO_AD_TAG) {
            if(video != null) {
                SolrViewUtil.setupVideoAdvert(solrAd, this.getDialog(), video, image,
                        spinner, getActivity(), timerStartPreparedListener, videoAdCompletionListener, true);
            } else if(jwVideo != null) {
                SolrViewUtil.setupVideoAdvert(solrAd, this.getDialog(), jwVideo, image,
                        spinner, getActivity(), jwTimerStartPreparedListener, jwVideoAdCompletionListener, errorListener, onDisplayClickListener, true);

            }

            setupSoundControl();

        } else if (solrAd.getAdType() == HTML_AD_TAG) {
            SolrViewUtil.setupHTMLAdvert(solrAd, view, webview, webViewClient,  null, spinner, getActivity());
        }

        // Video adverts get a close handler only from setupAdAutoClose, once the player reports it
        // is ready.
        if (solrAd.getAdType() != VIDEO_AD_TAG) {
            close.setOnClickListener(closeClickListener);
        }

        SolrViewUtil.showTimeUntilShowing(solrAd, airTime);

        // video and HTML adverts start the auto close once they are ready
        if (solrAd.getAdType() != VIDEO_AD_TAG && solrAd.getAdType() != HTML_AD_TAG) {
            setupAdAutoClose();
        }

        tagAd();

        setupAdId();

        // Record, activity, dialog and ad id are stored as view tags so they can be read from the
        // root view by the shared interstitialClickListener.
        view.setTag(R.string.solr, solrAd);

        view.setTag(R.string.videoViewFragment, videoViewFragment);

        view.setTag(R.string.dialog, this);

        view.setOnClickListener(interstitialClickListener);

        return view;
    }

    /**
     * Resets all optional views to GONE so that views the advert does not use stay hidden; the
     * player views are checked for null because only one was looked up.
     */
    private void hideOptionalElements(){
        image.setVisibility(View.GONE);
        line.setVisibility(View.GONE);
        alertIcon.setVisibility(View.GONE);
        alertButton.setVisibility(View.GONE);
        calendarButton.setVisibility(View.GONE);
        channelNumber.setVisibility(View.GONE);
        banner.setVisibility(View.GONE);
        if(jwVideo != null) {
            jwVideo.setVisibility(View.GONE);
        }
        if(video != null) {
            video.setVisibility(View.GONE);
        }
        webview.setVisibility(View.GONE);
        playButton.setVisibility(View.GONE);

        icons.setVisibility(View.GONE);

        close.setVisibility(View.GONE);

        progressBar.setVisibility(View.GONE);

        airTime.setVisibility(View.GONE);

        timer.setVisibility(View.GONE);

        sound.setVisibility(View.GONE);
    }

    private InterstitialOnClickListener interstitialClickListener = new InterstitialOnClickListener();

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Each player is stopped only when it is still playing, then both web views are destroyed
        // to release their resources.
        if (video != null && video.isPlaying()) {
            video.stopPlayback();
        }

        if(jwVideo !=null && jwVideo.getState().equals(PlayerState.PLAYING)) {
            jwVideo.stop();
        }

        if (adWebView != null) {
            adWebView.destroy();
        }

        if(webview != null) {
            webview.destroy();
        }
    }


    /**
     * Loads the advert image, replacing the "{0}" placeholder in its URL with the string for the
     * current aspect ratio. Nothing happens if the record, the image view or the URL is missing.
     */
    public void showImage() {

        int aspect = Util.getAspectRatio();

        String aspectRatio = Util.getAspectRatioString(aspect);

        if(solrAd != null && image != null && solrAd.getAdImageUrl() != null) {

            ImageLoader.getInstance().displayImage(solrAd.getAdImageUrl().replace("{0}", aspectRatio), image);

        }

    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reloads the image so the URL matches the aspect ratio after rotation or another
        // configuration change.
        showImage();
    }

    /**
     * The first-frame event can arrive more than once; the prepared flag makes spinner removal and
     * the countdown start happen only for the first frame. Failures are logged rather than thrown
     * into the player callback.
     */
    private VideoPlayerEvents.OnFirstFrameListener jwTimerStartPreparedListener = new VideoPlayerEvents.OnFirstFrameListener() {
        @Override
        public void onFirstFrame(int bufferTime) {
            if (!prepared) {
                try {
                    Util.removeSpinner(spinner);

                    setupAdAutoClose();

                    prepared = true;
                } catch (Exception e) {
                    AndroidLog.printStackTrace(TAG, e);

                    Crashlytics.logException(e);
                }
            }
        }
    };

    /**
     * Removes the spinner, starts playback and starts the countdown once the MediaPlayer is ready,
     * logging any exception.
     */
    private MediaPlayer.OnPreparedListener timerStartPreparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {

            try {
                if (mp.isPlaying()) {

                    mp.stop();

                    mp.release();

                    mp = new MediaPlayer();

                }

                Util.removeSpinner(spinner);
                mp.start();

                setupAdAutoClose();
            } catch (Exception e) {
                AndroidLog.printStackTrace(TAG, e);
                Crashlytics.logException(e);
            }
        }
    };

    /**
     * getAdAutoClose() picks the mode: 0 shows only a close button with no countdown; -1 shows
     * neither; below -1 runs the countdown with the close button invisible; any other value runs
     * the countdown with a working close button. Every countdown ticks each 1000 ms from
     * timeLeftTillClose, with the absolute duration passed in for the progress bar.
     */
    private void setupAdAutoClose() {
        if (solrAd.getAdAutoClose() == 0) {
            close.setVisibility(View.VISIBLE);
            close.setOnClickListener(closeClickListener);
        } else if (solrAd.getAdAutoClose() != -1) {
            timer.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            if (solrAd.getAdAutoClose() < -1) {
                close.setVisibility(View.INVISIBLE);
            } else {
                close.setVisibility(View.VISIBLE);
                close.setOnClickListener(closeClickListener);
            }

            // The start time is taken immediately before starting, so onPause measures elapsed
            // time for this run only.
            autoCloseStartedAt = SystemClock.elapsedRealtime();
            autoCloseTimer = new AutoCloseTimer(timeLeftTillClose, 1000L, timer, solrAd.getAdAutoCloseAbsoluteMillis(), progressBar, this, videoViewFragment).start();
        }
    }

    public void setSolrAd(SOLRSearch solrVideoFile) {
        this.solrAd = solrVideoFile;
    }


    @Override
    public void onPause() {
        super.onPause();

        // The timer is cancelled while paused. onResume restarts it with the remaining time.
        if (autoCloseTimer != null) {
            autoCloseTimer.cancel();
            // Subtracts the time run since the last start, clamped at zero. For example, 10000 ms
            // left and a pause after 3000 ms stores 7000; a pause after 12000 ms stores 0.
            timeLeftTillClose = Math.max(0L, timeLeftTillClose - (SystemClock.elapsedRealtime() - autoCloseStartedAt));
            autoClosePaused = true;
        }

        if(webview != null){
            webview.onPause();
        }

    }

    public void setVideoViewFragment(VideoViewActivity videoViewFragment) {
        this.videoViewFragment = videoViewFragment;
    }

    /**
     * Resumes the underlying video, if there is one, before closing the advert.
     */
    private View.OnClickListener closeClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {

            if (videoViewFragment != null) {
                videoViewFragment.startVideo();
            }

            dismiss();

        }
    };

    /**
     * Commits allowing state loss, so the dialog can be added even after the host has saved its
     * state, where show() from the base class would throw.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }

    public void setIsVideo(boolean isVideo) {
        this.isVideo = isVideo;
    }

    private  View.OnClickListener soundClickListener = new SoundOnClickListener();

    /**
     * isVideo true plays the advert with sound and no sound button; otherwise it starts muted and
     * shows a toggle button tagged with both player references, one of which is null.
     */
    private void setupSoundControl() {

        if (isVideo) {
            if(video != null) {
                video.unMute();
            }
            if(jwVideo != null) {
                jwVideo.setMute(false);
            }
        } else {
            if(video != null) {
            video.mute();
            }
            if (jwVideo != null) {
                jwVideo.setMute(true);
            }
            sound.setVisibility(View.VISIBLE);
            sound.setOnClickListener(soundClickListener);
            sound.setTag(R.string.video, video);
            sound.setTag(R.string.jwvideo, jwVideo);
        }


    }

    /**
     * When a MediaPlayer advert finishes, the underlying video is resumed and the dialog closes.
     */
    private MediaPlayer.OnCompletionListener videoAdCompletionListener = new MediaPlayer.OnCompletionListener() {

        @Override
        public void onCompletion(MediaPlayer mp) {

            if (videoViewFragment != null) {
                videoViewFragment.startVideo();
            }

            dismiss();

        }
    };

    /**
     * When the JW playlist finishes the dialog only closes; startVideo() is not called here.
     */
    private VideoPlayerEvents.OnPlaylistCompleteListener jwVideoAdCompletionListener = new VideoPlayerEvents.OnPlaylistCompleteListener() {

        @Override
        public void onPlaylistComplete() {

            dismiss();

        }
    };

    /**
     * Taps on the JW player surface are forwarded to the root view, so they reach
     * interstitialClickListener like any other tap on the advert.
     */
    private VideoPlayerEvents.OnDisplayClickListener onDisplayClickListener = new VideoPlayerEvents.OnDisplayClickListener() {
        @Override
        public void onDisplayClick() {
            view.callOnClick();
        }
    };

    /**
     * Always records the request; the fragment is removed now only if state is not yet saved,
     * otherwise onCreateView completes it after recreation.
     */
    @Override
    public void dismiss() {

        dismissFragment = true;

        if(!instanceStateSaved) {
            super.dismiss();
        }

    }

    private CalendarOnClickListener calendarClickListener = new CalendarOnClickListener();

    private HighlightsShareOnClickListener shareClickListener = new HighlightsShareOnClickListener();

    private WebViewClient webViewClient = new WebViewClient() {
        // Both overloads do the same for link taps: record a user event when there is an ad id,
        // close the dialog and open the URL in WebViewActivity. Returning true stops the advert
        // WebView from loading the link itself.
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {

            if(solrAd != null && solrAd.getAdId() != null) {
                StoreUserEvent request = new StoreUserEvent(String.valueOf(15));
                request.setProgramID(solrAd.get_ProgramIdString());
                request.setScheduleID(solrAd.get_ScheduleIdString());
                request.setAdID(solrAd.getAdId());
                ThreadPoolManager.getInstance().ScheduleWorker(request);
            }

            Intent intent = new Intent(webView.getContext(), WebViewActivity.class);
            intent.putExtra("url", url);
            dismiss();
            webView.getContext().startActivity(intent);

            return true;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

            if(solrAd != null && solrAd.getAdId() != null) {
                StoreUserEvent request1 = new StoreUserEvent(String.valueOf(15));
                request1.setProgramID(solrAd.get_ProgramIdString());
                request1.setScheduleID(solrAd.get_ScheduleIdString());
                request1.setAdID(solrAd.getAdId());
                ThreadPoolManager.getInstance().ScheduleWorker(request1);
            }

            Intent intent = new Intent(view.getContext(), WebViewActivity.class);
            intent.putExtra("url", request.getUrl().toString());
            dismiss();
            view.getContext().startActivity(intent);

            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {

            // Once the HTML advert has loaded, the spinner is removed and the countdown starts;
            // HTML adverts are left out of the immediate start in onCreateView.
            super.onPageFinished(view, url);
            Util.removeSpinner(spinner);

            //set autoclose back on for html advert case
            setupAdAutoClose();

        }

    };


    /**
     * Fetches event counts for the program and shows them on the matching labels. The response is
     * read as an array of rows whose index 0 holds the event code and index 2 the count; row 0 is
     * skipped because the loop starts at 1.
     */
    private class updateEventThread implements Runnable{
        @Override
        public void run() {
            try{
                String countresp = APIRequest.makeGetRequest(Singleton.getInstance().getContext().getString(R.string.interstitial_events,"uk", solrAd.get_ProgramId()));
                ObjectMapper m = new ObjectMapper();
                JsonNode rootNode = m.readTree(countresp);
                for(int i = 1; i < rootNode.size(); i++){
                    // A label is updated only if it is already visible when the row is read; the
                    // text change is posted to the UI thread because this runs on a worker.
                    if(rootNode.get(i).get(0).asInt() == EVENT_ALERT && eventAlert.getVisibility() == View.VISIBLE){
                        final String alertCount = String.valueOf(rootNode.get(i).get(2).asInt());
                        ThreadPoolManager.getInstance().ScheduleWorkerOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                eventAlert.setVisibility(View.VISIBLE);
                                eventAlert.setText(alertCount);
                            }
                        });
                    }else if(rootNode.get(i).get(0).asInt() == EVENT_CALENDAR && eventCalendar.getVisibility() == View.VISIBLE){
                        final String calendarCount = String.valueOf(rootNode.get(i).get(2).asInt());
                        ThreadPoolManager.getInstance().ScheduleWorkerOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                eventCalendar.setVisibility(View.VISIBLE);
                                eventCalendar.setText(calendarCount);
                            }
                        });
                    }else if(rootNode.get(i).get(0).asInt() == EVENT_SHARE && eventShare.getVisibility() == View.VISIBLE){
                        final String shareCount = String.valueOf(rootNode.get(i).get(2).asInt());
                        ThreadPoolManager.getInstance().ScheduleWorkerOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                eventShare.setVisibility(View.VISIBLE);
                                eventShare.setText(shareCount);
                            }
                        });
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
                AndroidLog.printStackTrace(TAG, e);
                Crashlytics.logException(e);
            }
        }
    }

    private WebViewClient adWebViewClient = new WebViewClient() {
    };

    private AlertSOLROnClickListener alertsClickListener = new AlertSOLROnClickListener();


    /**
     * Attaches the ad id to the buttons and the root view so the shared click listeners can read
     * it, and records a user event. Nothing is tagged or sent when the record has no ad id.
     */
    private void setupAdId() {

        if (solrAd.getAdId() != null) {

            calendarButton.setTag(R.string.ad_id, solrAd.getAdId());

            shareButton.setTag(R.string.ad_id, solrAd.getAdId());

            alertButton.setTag(R.string.ad_id, solrAd.getAdId());

            view.setTag(R.string.ad_id, solrAd.getAdId());

            StoreUserEvent request = new StoreUserEvent(String.valueOf(14));
            request.setProgramID(solrAd.get_ProgramIdString());
            request.setScheduleID(solrAd.get_ScheduleIdString());
            request.setAdID(solrAd.getAdId());
            ThreadPoolManager.getInstance().ScheduleWorker(request);
        }

    }


    /**
     * Loads the advert's tracking tag in the separate adWebView with JavaScript enabled. Both
     * placeholders are replaced with the current time in milliseconds, so each load has a
     * different URL, and the result is URL-encoded as UTF-8 before loading. Any failure is logged
     * and the advert still shows.
     */
    private void tagAd() {

        if (solrAd.getAdTag() != null) {

            try {
                String adWithReplacements = solrAd.getAdTag()
                        .replace("[CACHEBUSTER]", String.valueOf(System.currentTimeMillis()))
                        .replace("[timestamp]", String.valueOf(System.currentTimeMillis()));

                adWebView.setWebViewClient(adWebViewClient);

                adWebView.getSettings().setJavaScriptEnabled(true);

                adWebView.loadUrl(UriUtils.encodeHttpUrl(adWithReplacements, "utf-8"));

            } catch (Exception ex) {
                ex.printStackTrace();
                AndroidLog.printStackTrace(TAG, ex);
                Crashlytics.logException(ex);
            }
        }

    }

}

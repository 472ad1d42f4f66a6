/*
 * Shows a web page in a WebView with JavaScript and DOM storage enabled, loading the URL from the
 * fragment arguments only when playVideo calls loadVideo. A touch that ends with ACTION_UP asks
 * the activity to show the streams and restarts a 4000 ms timer. When that timer fires,
 * CastingButtonTimer moves showCastingButtons onto the UI thread, which asks the activity to hide
 * them. castingButtonFuture holds the one pending timer, so each restart cancels the earlier one.
 * Links open inside the same WebView, and the playback queries return fixed values.
 */
package com.yo.tv.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.longtailvideo.jwplayer.core.PlayerState;
import com.yo.tv.R;
import com.yo.tv.activity.VideoViewActivity;
import com.yo.tv.utils.ThreadPoolManager;

import java.util.concurrent.Future;

public class VideoWebViewFragment extends BaseVideoFragment {
    public static final String TAG = VideoWebViewFragment.class.getSimpleName();

    private WebView mGoogleWebView;
    private String url = null;
    private View rootLayout;
    private boolean useIOS = false;
    /**
     * The pending hide timer, or null before the first schedule; each setupCastingButtonTimer call
     * replaces it.
     */
    private Future castingButtonFuture;
    // Timer to show casting Buttons
    private Runnable showCastingButtons = new Runnable() {
        @Override
        public void run() {
            // The timer can fire after the fragment has left its activity, when getActivity
            // returns null.
            if (getActivity() != null) {
                // Hide views when they are connected to Chrome
                ((VideoViewActivity) getActivity()).hideStreams();
            }
        }
    };

    /**
     * Only "url" is stored, so the later getBoolean("useIOS") falls back to false.
     */
    public static VideoWebViewFragment newInstance(String url) {
        VideoWebViewFragment frag = new VideoWebViewFragment();
        Bundle args = new Bundle();
        args.putString ("url", url);
        frag.setArguments (args);
        return frag;
    }

    @Override
    public View onCreateView (LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootLayout = inflater.inflate (R.layout.base_fragment_webview, container, false);
        mGoogleWebView = (WebView) rootLayout.findViewById (R.id.google);
        return rootLayout;
    }

    @Override
    public void onViewCreated (View view, Bundle savedInstanceState) {
        Bundle extras;
        // useIOS is only read when "url" is present; otherwise url stays null and loadVideo pops
        // the back stack instead of loading.
        if ((extras = getArguments()).containsKey ("url")) {
            url = extras.getString ("url");
            useIOS = extras.getBoolean ("useIOS");
        }

        mGoogleWebView.getSettings().setJavaScriptEnabled (true);
        mGoogleWebView.getSettings().setDomStorageEnabled (true);
        mGoogleWebView.setOnTouchListener (new View.OnTouchListener() {
            @Override
            public boolean onTouch (View view, MotionEvent motionEvent) {
                // Masking strips the pointer index bits from the action, so only the end of a
                // gesture resets the timer and a drag does not.
                if ((motionEvent.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                    setupCastingButtonTimer();
                    ((VideoViewActivity) getActivity()).showStreams (false);
                }

                // Returning false lets the WebView still scroll and click on the same touch.
                return false;
            }
        });
        // Older platform versions call the String overload and newer ones the request overload, so
        // both load the target in this view and return true to keep navigation out of other apps.
        mGoogleWebView.setWebViewClient (new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading (WebView view, String url) {
                view.loadUrl (url);
                return true;
            }

            @Override
            public boolean shouldOverrideUrlLoading (WebView view, WebResourceRequest request) {
                view.loadUrl (request.getUrl().toString());
                return true;
            }
        });

        // Replaces the user agent with a fixed mobile browser string and sets UTF-8 as the default
        // text encoding.
        if (useIOS) {
            mGoogleWebView.getSettings().setUserAgentString ("Mozilla/5.0 (iPhone; CPU iPhone OS 6_0 like Mac OS X) AppleWebKit/536.26 (KHTML, like Gecko) Version/6.0 Mobile/10A5376e Safari/8536.25");
            mGoogleWebView.getSettings().setDefaultTextEncodingName ("UTF-8");
        }

        // Starting the timer here hides the buttons four seconds after the view is created, even
        // with no touch.
        setupCastingButtonTimer();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mGoogleWebView != null) {
            mGoogleWebView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mGoogleWebView != null) {
            mGoogleWebView.onResume();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mGoogleWebView != null) {
            mGoogleWebView.destroy();
            mGoogleWebView.setOnTouchListener (null);
        }
    }

    /**
     * Called through playVideo; with no url it pops the top entry of the activity's back stack.
     */
    public void loadVideo() {
        if (url != null) {
            mGoogleWebView.loadUrl (url);
        } else {
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    public void setupCastingButtonTimer() {
        // Start the timer on the buttons to disappear when they are connect to Chromecast
        if (castingButtonFuture != null && !castingButtonFuture.isCancelled() && !castingButtonFuture.isDone()) {
            // Only a timer that is still pending is cancelled, and it may be interrupted; a
            // finished one is simply replaced.
            castingButtonFuture.cancel (true);
            castingButtonFuture = null;
        }
        castingButtonFuture = ThreadPoolManager.getInstance().ScheduleWorkerDelayed (new CastingButtonTimer(), 4000);
    }

    @Override
    public void delayUIHide() {

    }

    @Override
    public void seekVideo(long seekSeconds) {

    }

    @Override
    public PlayerState getPlayBackState() {
        // Seeking and pausing do nothing here, and the state and progress are constant.
        return PlayerState.BUFFERING;
    }

    @Override
    public void pausePlayback() {

    }

    @Override
    public long getProgress() {
        return 0;
    }

    @Override
    public void playVideo() {
        loadVideo();
    }

    @Override
    public String getStreamUrl() {
        // This is the page the WebView is on now, which can differ from url after navigating
        // inside it.
        return mGoogleWebView.getUrl();
    }

    /**
     * Runs the casting buttons runnable on the UI thread once the timer expires.
     */
    private class CastingButtonTimer implements Runnable {
        @Override
        public void run() {
            // The delayed task runs on a worker thread, and showCastingButtons touches the
            // activity's views, so it is moved to the UI thread.
            ThreadPoolManager.getInstance().ScheduleWorkerOnUIThread (showCastingButtons);
        }
    }
}

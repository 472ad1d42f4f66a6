package com.longtailvideo.jwplayer.ui;

import android.util.Log;
import android.webkit.WebView;

import com.longtailvideo.jwplayer.JWPlayerView;
import com.longtailvideo.jwplayer.core.WebPlayerController;
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents;
import com.longtailvideo.jwplayer.media.playlists.PlaylistItem;

/**
 * The player's link to the view layer, always run on the main thread: it pauses and resumes the
 * page's WebView with the host's lifecycle, labels the view with the current item for
 * accessibility, and reports setup errors.
 */
public final class ViewAdapter implements JWPlayerView.LifecycleListener, WebPlayerController.ReadyListener,
        VideoPlayerEvents.OnSetupErrorListener, VideoPlayerEvents.OnPlaylistItemListener
{
    private static final String TAG = "ViewAdapter";

    public final MainThreadWrapper mainThread;

    private WebView webView;
    private boolean paused;

    public ViewAdapter(MainThreadWrapper mainThread)
    {
        this.mainThread = mainThread;
    }

    /**
     * The WebView the player page was loaded in.
     */
    public void attach(final WebView view)
    {
        mainThread.run(new Runnable()
        {
            @Override
            public void run()
            {
                webView = view;
                if (paused)
                {
                    webView.onPause();
                }
            }
        });
    }

    /**
     * Called when the view is created and again when the page's player is ready; a page that
     * became ready while the host was paused is paused too.
     */
    @Override
    public void onReady()
    {
        mainThread.run(new Runnable()
        {
            @Override
            public void run()
            {
                if (webView != null && paused)
                {
                    webView.onPause();
                }
            }
        });
    }

    @Override
    public void onPause()
    {
        mainThread.run(new Runnable()
        {
            @Override
            public void run()
            {
                paused = true;
                if (webView != null)
                {
                    webView.onPause();
                }
            }
        });
    }

    @Override
    public void onResume()
    {
        mainThread.run(new Runnable()
        {
            @Override
            public void run()
            {
                paused = false;
                if (webView != null)
                {
                    webView.onResume();
                }
            }
        });
    }

    @Override
    public void onSetupError(String message)
    {
        Log.e(TAG, "Player setup failed: " + message);
    }

    @Override
    public void onPlaylistItem(int index, final PlaylistItem playlistItem)
    {
        mainThread.run(new Runnable()
        {
            @Override
            public void run()
            {
                if (webView != null && playlistItem != null)
                {
                    webView.setContentDescription(playlistItem.getTitle());
                }
            }
        });
    }
}

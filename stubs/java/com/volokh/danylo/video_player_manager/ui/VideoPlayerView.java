// Stand-in for VideoPlayerManager's VideoPlayerView (a renderer that isn't rebuilt here): a plain view that records its video and play state and tells its listeners, on the main looper, that the video is prepared or stopped; decodes and draws nothing.
package com.volokh.danylo.video_player_manager.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class VideoPlayerView extends View {

    private final List<MediaPlayerWrapper.MainThreadMediaPlayerListener> listeners =
            new ArrayList<MediaPlayerWrapper.MainThreadMediaPlayerListener>();
    private String dataSource;
    private boolean playing;

    public VideoPlayerView(Context context) {
        super(context);
    }

    public VideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void addMediaPlayerListener(MediaPlayerWrapper.MainThreadMediaPlayerListener listener) {
        listeners.add(listener);
    }

    public void setDataSource(String path) {
        dataSource = path;
    }

    public void start() {
        if (dataSource == null || playing) {
            return;
        }
        playing = true;
        tell(true);
    }

    public void stop() {
        if (playing) {
            playing = false;
            tell(false);
        }
    }

    public void reset() {
        stop();
        dataSource = null;
    }

    /**
     * Only the prepared and stopped callbacks are ever sent. Unlike the library's view, this one
     * never reports video size, buffering, completion or an error, because nothing plays.
     */
    private void tell(final boolean prepared) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (MediaPlayerWrapper.MainThreadMediaPlayerListener listener
                        : new ArrayList<MediaPlayerWrapper.MainThreadMediaPlayerListener>(listeners)) {
                    if (prepared) {
                        listener.onVideoPreparedMainThread();
                    } else {
                        listener.onVideoStoppedMainThread();
                    }
                }
            }
        });
    }
}

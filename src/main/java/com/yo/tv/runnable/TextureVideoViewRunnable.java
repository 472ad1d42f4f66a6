/*
 * Sets a video path on a TextureVideoView when run, sending any IOException from that call to
 * Crashlytics rather than letting it escape.
 */
package com.yo.tv.runnable;

import com.crashlytics.android.Crashlytics;
import com.yo.tv.view.TextureVideoView;

import java.io.IOException;

public class TextureVideoViewRunnable implements Runnable
{
    private String url;
    private TextureVideoView videoView;

    public TextureVideoViewRunnable(TextureVideoView videoView, String url)
    {
        this.url = url;
        this.videoView = videoView;
    }

    @Override
    public void run()
    {
        try
        {
            videoView.setVideoPath(url);
        }
        catch(IOException e)
        {
            // Other exception types are not caught here and reach the thread running this.
            Crashlytics.logException(e);
        }
    }
}

package com.yo.tv.view;

import android.content.Context;
import android.util.AttributeSet;

import com.crashlytics.android.Crashlytics;

import java.io.IOException;

/**
 * Texture video view for video ads, with a sound switch. The muted state is kept across videos:
 * a clip opened while muted plays silently.
 */
public class HighLightInterstitialVideoView extends TextureVideoView {

    public HighLightInterstitialVideoView(Context context) {
        super(context);
    }

    public HighLightInterstitialVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HighLightInterstitialVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * A path that cannot be opened is reported and leaves the view without a video.
     */
    @Override
    public void setVideoPath(String path) {
        try {
            super.setVideoPath(path);
        } catch (IOException e) {
            Crashlytics.logException(e);
        }
    }

    public void mute() {
        setVolume(0f);
    }

    public void unMute() {
        setVolume(1f);
    }

    /**
     * Makes the clip just opened start without sound.
     */
    public void setMute() {
        mute();
    }

    public boolean isMuted() {
        return getVolume() == 0f;
    }
}

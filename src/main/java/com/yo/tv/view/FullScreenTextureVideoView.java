/*
 * Binds a MediaController to this view as its player, then answers the controller's queries from
 * the inherited player state (mPrepared, mMediaPlayer, mBufferPercentage). Before preparation,
 * queries get fixed defaults and seeks are ignored.
 */
package com.yo.tv.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.MediaController;

/**
 * Texture video view that fills all the space it is given (no letterboxing) and can be driven by
 * a MediaController, which a tap shows or hides.
 */
public class FullScreenTextureVideoView extends TextureVideoView implements MediaController.MediaPlayerControl {

    private MediaController mMediaController;

    public FullScreenTextureVideoView(Context context) {
        super(context);
    }

    public FullScreenTextureVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FullScreenTextureVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMediaController(MediaController controller) {
        // The old controller is hidden first so it does not stay on screen once it is replaced.
        if (mMediaController != null) {
            mMediaController.hide();
        }
        mMediaController = controller;
        if (controller != null) {
            controller.setMediaPlayer(this);
            // The controller anchors to the parent container when there is one, otherwise to this
            // view.
            View anchor = getParent() instanceof View ? (View) getParent() : this;
            controller.setAnchorView(anchor);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize(0, spec) takes the spec size for EXACTLY and AT_MOST and 0 for
        // UNSPECIFIED, so AT_MOST 1080 gives 1080 whatever the video's aspect ratio.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && mPrepared && mMediaController != null) {
            if (mMediaController.isShowing()) {
                mMediaController.hide();
            } else {
                mMediaController.show();
            }
        }
        // The down event is not consumed, so the rest of the gesture is not delivered here and
        // each tap toggles once.
        return false;
    }

    @Override
    public int getDuration() {
        // -1 means no known length while the player is unprepared.
        return mPrepared ? mMediaPlayer.getDuration() : -1;
    }

    @Override
    public int getCurrentPosition() {
        return mPrepared ? mMediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public void seekTo(int position) {
        if (mPrepared) {
            mMediaPlayer.seekTo(position);
        }
    }

    @Override
    public int getBufferPercentage() {
        return mBufferPercentage;
    }

    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return true;
    }

    @Override
    public int getAudioSessionId() {
        // 0 is returned when no player exists.
        return mMediaPlayer != null ? mMediaPlayer.getAudioSessionId() : 0;
    }
}

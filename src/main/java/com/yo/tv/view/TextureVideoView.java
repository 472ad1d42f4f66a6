/*
 * Owns at most one MediaPlayer at a time and a Surface made from the view's texture. openVideo
 * builds a player for mPath and attaches the surface if it already exists; otherwise
 * onSurfaceTextureAvailable attaches it later. mTargetPlaying records whether the caller wants
 * playback, and the prepared callback starts the player only while it is set. releasePlayer clears
 * mMediaPlayer and mPrepared together, so mPrepared is true only for an existing, prepared player;
 * start, pause and isPlaying check it before touching the player. The video's size from the player
 * drives onMeasure.
 */
package com.yo.tv.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import com.utility.android.base.logging.AndroidLog;

import java.io.IOException;

/**
 * Plays a video into a TextureView, so it can sit inside scrolling and animated layouts. Setting a
 * path opens the video at once and playback starts as soon as it is prepared, unless pause() was
 * called first. The prepared listener, if any, runs before that start, so it can configure the
 * player (e.g. its volume) or start it itself.
 */
public class TextureVideoView extends TextureView implements TextureView.SurfaceTextureListener {

    private static final String TAG = TextureVideoView.class.getSimpleName();

    /**
     * Null before the first open and after stopPlayback, release or a playback error.
     */
    protected MediaPlayer mMediaPlayer;
    protected boolean mPrepared;
    /**
     * Percent buffered as reported by the player; it goes back to 0 whenever the player is
     * released.
     */
    protected int mBufferPercentage;
    private String mPath;
    private Surface mSurface;
    /**
     * The playback state the caller asked for. It outlives any single player, so a pause before
     * preparation keeps the video from starting.
     */
    private boolean mTargetPlaying = true;
    private float mVolume = 1.0f;
    /**
     * Pixel size of the current video, 0 until known; onMeasure keeps its aspect ratio.
     */
    private int mVideoWidth;
    private int mVideoHeight;
    private MediaPlayer.OnPreparedListener mOnPreparedListener;
    private MediaPlayer.OnCompletionListener mOnCompletionListener;

    public TextureVideoView(Context context) {
        super(context);
        setSurfaceTextureListener(this);
    }

    public TextureVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    public TextureVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setSurfaceTextureListener(this);
    }

    /**
     * Opens the video at path (a URL or a file path) and plays it once prepared. The previous
     * video, if any, is released first.
     *
     * @throws IOException when the data source cannot be opened
     */
    public void setVideoPath(String path) throws IOException {
        mPath = path;
        // A new path always plays, even after a pause.
        mTargetPlaying = true;
        openVideo();
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    public void start() {
        mTargetPlaying = true;
        // Before preparation, with a player present, only the flag changes and onPrepared starts
        // playback. With no player, as after stopPlayback or an error, the last path is opened
        // again.
        if (mPrepared) {
            mMediaPlayer.start();
        } else if (mMediaPlayer == null && mPath != null) {
            openQuietly();
        }
    }

    public void pause() {
        mTargetPlaying = false;
        // The prepared check comes first, so isPlaying is asked only of an existing player.
        if (mPrepared && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
        }
    }

    /**
     * Reopens the last video after stopPlayback() and plays it again.
     */
    public void resume() {
        mTargetPlaying = true;
        if (mMediaPlayer == null && mPath != null) {
            // A failure to reopen is only logged, unlike setVideoPath, which throws.
            openQuietly();
        } else if (mPrepared && !mMediaPlayer.isPlaying()) {
            mMediaPlayer.start();
        }
    }

    public boolean isPlaying() {
        return mPrepared && mMediaPlayer.isPlaying();
    }

    /**
     * Stops and releases the player. The path is kept, so resume() can reopen it.
     */
    public void stopPlayback() {
        mTargetPlaying = false;
        releasePlayer();
    }

    /**
     * Releases the player and forgets the video, e.g. when the view is about to be discarded.
     */
    public void release() {
        mPath = null;
        stopPlayback();
    }

    /**
     * Volume for both channels, 0 to 1. It is kept and applied to every video this view opens.
     */
    protected void setVolume(float volume) {
        // Stored first, so a player opened later gets this volume in openVideo.
        mVolume = volume;
        if (mMediaPlayer != null) {
            mMediaPlayer.setVolume(volume, volume);
        }
    }

    protected float getVolume() {
        return mVolume;
    }

    private void openQuietly() {
        try {
            openVideo();
        } catch (IOException e) {
            AndroidLog.printStackTrace(TAG, e);
        }
    }

    private void openVideo() throws IOException {
        // The old player is released even when the path is null, which leaves the view empty.
        releasePlayer();
        if (mPath == null) {
            return;
        }
        MediaPlayer player = new MediaPlayer();
        mMediaPlayer = player;
        player.setOnPreparedListener(preparedListener);
        player.setOnCompletionListener(completionListener);
        player.setOnErrorListener(errorListener);
        player.setOnBufferingUpdateListener(bufferingListener);
        player.setOnVideoSizeChangedListener(sizeChangedListener);
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setVolume(mVolume, mVolume);
        // If the texture is not ready yet, the surface is attached in onSurfaceTextureAvailable.
        if (mSurface != null) {
            player.setSurface(mSurface);
        }
        try {
            player.setDataSource(getContext(), Uri.parse(mPath));
            // Preparation runs in the background and ends in preparedListener.
            player.prepareAsync();
        } catch (IOException | IllegalArgumentException | IllegalStateException e) {
            // A failed open leaves no player behind, and other exceptions are wrapped so callers
            // handle one checked type.
            releasePlayer();
            throw e instanceof IOException ? (IOException) e : new IOException(e);
        }
    }

    private void releasePlayer() {
        mPrepared = false;
        mBufferPercentage = 0;
        if (mMediaPlayer != null) {
            MediaPlayer player = mMediaPlayer;
            // The field is cleared before reset and release, so a late prepared callback from this
            // player no longer matches mMediaPlayer and is ignored.
            mMediaPlayer = null;
            try {
                // reset can throw in some player states; the error is logged and release still
                // runs.
                player.reset();
            } catch (IllegalStateException e) {
                AndroidLog.printStackTrace(TAG, e);
            }
            player.release();
        }
    }

    private final MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            // Ignores a player that was replaced or released while it was preparing.
            if (mp != mMediaPlayer) {
                return;
            }
            mPrepared = true;
            mVideoWidth = mp.getVideoWidth();
            mVideoHeight = mp.getVideoHeight();
            requestLayout();
            if (mOnPreparedListener != null) {
                mOnPreparedListener.onPrepared(mp);
            }
            // Checked again after the outer listener, which may have paused, reopened or released
            // the view, or started the player itself.
            if (mTargetPlaying && mp == mMediaPlayer && !mp.isPlaying()) {
                mp.start();
            }
        }
    };

    private final MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            // Playback has ended, so the flag no longer asks for it.
            mTargetPlaying = false;
            if (mOnCompletionListener != null) {
                mOnCompletionListener.onCompletion(mp);
            }
        }
    };

    private final MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            AndroidLog.e(TAG, "Error " + what + "/" + extra + " playing " + mPath);
            mTargetPlaying = false;
            // After an error the player is dropped, and start or resume then reopens the path.
            releasePlayer();
            // Returning true tells MediaPlayer the error was handled, so it does not also call the
            // completion listener.
            return true;
        }
    };

    private final MediaPlayer.OnBufferingUpdateListener bufferingListener = new MediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            mBufferPercentage = percent;
        }
    };

    private final MediaPlayer.OnVideoSizeChangedListener sizeChangedListener = new MediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
            mVideoWidth = width;
            mVideoHeight = height;
            requestLayout();
        }
    };

    /**
     * Keeps the video's aspect ratio inside the space the layout gives, as VideoView does.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize takes the parent's size unless the spec is UNSPECIFIED, and the video's
        // own size then.
        int width = getDefaultSize(mVideoWidth, widthMeasureSpec);
        int height = getDefaultSize(mVideoHeight, heightMeasureSpec);
        if (mVideoWidth > 0 && mVideoHeight > 0) {
            // Cross-multiplying compares the two ratios without division and shrinks the side that
            // is too long. A 1920x1080 video in 1000x1000 gives 1920000 > 1080000, so the height
            // becomes 1000 * 1080 / 1920 = 562.
            if (mVideoWidth * height > width * mVideoHeight) {
                height = width * mVideoHeight / mVideoWidth;
            } else if (mVideoWidth * height < width * mVideoHeight) {
                width = height * mVideoWidth / mVideoHeight;
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // A player opened before the texture existed gets its output here.
        mSurface = new Surface(surfaceTexture);
        if (mMediaPlayer != null) {
            mMediaPlayer.setSurface(mSurface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        if (mMediaPlayer != null) {
            // Detaches the player before the surface it draws to is released.
            mMediaPlayer.setSurface(null);
        }
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }
}

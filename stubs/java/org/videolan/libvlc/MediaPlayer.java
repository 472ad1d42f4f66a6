// Stand-in for libVLC's MediaPlayer (a renderer that can't run here): records the media, views and play state, connects to the media's stream as a player does and reports the player events the real one would, on the main looper; decodes and draws nothing.
package org.videolan.libvlc;

import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.List;

public class MediaPlayer {

    public static class Event {

        public static final int Playing = 0x104;
        public static final int Stopped = 0x106;
        public static final int EndReached = 0x109;
        public static final int EncounteredError = 0x10a;

        public final int type;

        Event(int type) {
            this.type = type;
        }
    }

    public interface EventListener {

        void onEvent(Event event);
    }

    private final LibVLC libVLC;
    private final VideoOutput vout = new VideoOutput();
    private EventListener listener;
    private Media media;
    private boolean playing;

    public MediaPlayer(LibVLC libVLC) {
        this.libVLC = libVLC;
    }

    public synchronized void setEventListener(EventListener listener) {
        this.listener = listener;
    }

    public IVLCVout getVLCVout() {
        return vout;
    }

    /**
     * A new media stops the one playing.
     */
    public void setMedia(Media media) {
        if (playing) {
            stop();
        }
        this.media = media;
    }

    /**
     * Connects to the media's stream on a thread of its own and reports Playing once its first
     * bytes arrive, or EncounteredError when the stream can't be read.
     */
    public void play() {
        if (media == null || libVLC.isReleased()) {
            return;
        }
        playing = true;
        final Media current = media;
        new Thread(new Runnable() {
            @Override
            public void run() {
                report(current.open() ? Event.Playing : Event.EncounteredError);
            }
        }, "libvlc-stand-in").start();
    }

    public void stop() {
        if (playing) {
            playing = false;
            report(Event.Stopped);
        }
    }

    /**
     * Stops playing and lets go of the media and the listener, as the real release does.
     */
    public void release() {
        stop();
        media = null;
        setEventListener(null);
    }

    private void report(final int type) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                EventListener current;
                synchronized (MediaPlayer.this) {
                    current = listener;
                }
                if (current != null) {
                    current.onEvent(new Event(type));
                }
            }
        });
    }

    /**
     * Tells its callbacks that the surfaces exist once the views are attached, and that they are
     * gone once detached. No layout is reported, as no video is decoded.
     */
    private static final class VideoOutput implements IVLCVout {

        private final List<Callback> callbacks = new ArrayList<Callback>();
        private SurfaceView videoView;
        private boolean attached;

        @Override
        public void setVideoView(SurfaceView videoSurfaceView) {
            videoView = videoSurfaceView;
        }

        @Override
        public void addCallback(Callback callback) {
            if (!callbacks.contains(callback)) {
                callbacks.add(callback);
            }
        }

        @Override
        public void removeCallback(Callback callback) {
            callbacks.remove(callback);
        }

        @Override
        public void attachViews() {
            if (videoView == null) {
                throw new IllegalStateException("You should set a video view before attaching views");
            }
            attached = true;
            for (Callback callback : new ArrayList<Callback>(callbacks)) {
                callback.onSurfacesCreated(this);
            }
        }

        @Override
        public void detachViews() {
            if (attached) {
                attached = false;
                for (Callback callback : new ArrayList<Callback>(callbacks)) {
                    callback.onSurfacesDestroyed(this);
                }
            }
        }
    }
}

/*
 * Recognises finger gestures for a touch listener. ACTION_DOWN starts a gesture and records start
 * points by pointer id; later downs add fingers and, at the second finger, the start span. Moves
 * and lifts update the last points and span, and the final ACTION_UP calls endGesture. endGesture
 * averages the fingers' movement and tries pinch or unpinch first, then swipe, then tap. Single
 * taps wait on a main-thread Handler for the double-tap timeout, so a matching second tap can
 * become a double tap.
 */
package com.yo.tv.listeners;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Turns the touches on a view into finger gestures: taps, double taps, swipes in four directions,
 * pinch and unpinch, each reported with the number of fingers used. A gesture ends when the last
 * finger is lifted; the finger count is the largest number of fingers down at once during it.
 */
public class FingerGestureListener implements View.OnTouchListener {

    /**
     * Receives the recognised gestures. Duration is in milliseconds and distance in pixels.
     */
    public interface OnFingerGestureListener {
        /**
         * The boolean results of these callbacks are not read by this class.
         */
        boolean onSingleTap(int fingers);

        boolean onDoubleTap(int fingers);

        boolean onSwipeUp(int fingers, long gestureDuration, double gestureDistance);

        boolean onSwipeDown(int fingers, long gestureDuration, double gestureDistance);

        boolean onSwipeLeft(int fingers, long gestureDuration, double gestureDistance);

        boolean onSwipeRight(int fingers, long gestureDuration, double gestureDistance);

        boolean onPinch(int fingers, long gestureDuration, double gestureDistance);

        boolean onUnpinch(int fingers, long gestureDuration, double gestureDistance);
    }

    private static final int DOUBLE_TAP_TIMEOUT = ViewConfiguration.getDoubleTapTimeout();
    /**
     * A tap must end before the long-press timeout.
     */
    private static final int TAP_TIMEOUT = ViewConfiguration.getLongPressTimeout();

    private OnFingerGestureListener onFingerGestureListener;
    /**
     * Runs pending single taps on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Start and last positions of each finger of the current gesture, keyed by pointer id.
     */
    private final SparseArray<float[]> startPoints = new SparseArray<>();
    private final SparseArray<float[]> lastPoints = new SparseArray<>();
    /**
     * The most fingers down at once; with three fingers down and one lifted, it stays 3.
     */
    private int maxFingers;
    private long gestureStart;
    /**
     * Stays 0 until a second finger lands; spans always measure the pointers at indices 0 and 1.
     */
    private double startSpan;
    private double lastSpan;

    private long lastTapUpTime;
    private int lastTapFingers;
    /**
     * The delayed single tap still waiting; null when none is waiting.
     */
    private PendingTap pendingTap;

    public void setOnFingerGestureListener(OnFingerGestureListener onFingerGestureListener) {
        this.onFingerGestureListener = onFingerGestureListener;
        // Clearing the listener drops a waiting tap so no late onSingleTap can fire.
        if (onFingerGestureListener == null) {
            cancelPendingTap();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Always returns true, so the view keeps receiving the rest of the gesture.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new gesture forgets every point and span of the previous one.
                startPoints.clear();
                lastPoints.clear();
                maxFingers = 1;
                gestureStart = event.getEventTime();
                startSpan = 0;
                lastSpan = 0;
                addPointer(event, event.getActionIndex());
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                addPointer(event, event.getActionIndex());
                maxFingers = Math.max(maxFingers, event.getPointerCount());
                // The span is measured between the first two fingers down.
                if (event.getPointerCount() == 2) {
                    startSpan = span(event);
                    lastSpan = startSpan;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                updatePointers(event);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The lifted finger keeps its last point and still counts in the average movement.
                updatePointers(event);
                break;
            case MotionEvent.ACTION_UP:
                updatePointers(event);
                endGesture(v, event.getEventTime());
                break;
            case MotionEvent.ACTION_CANCEL:
                // With the points dropped, a later ACTION_UP finds nothing and reports no gesture.
                startPoints.clear();
                lastPoints.clear();
                break;
            default:
                break;
        }
        return true;
    }

    private void addPointer(MotionEvent event, int index) {
        float[] point = new float[]{event.getX(index), event.getY(index)};
        startPoints.put(event.getPointerId(index), point);
        // Cloned so that updating the last point leaves the start point unchanged.
        lastPoints.put(event.getPointerId(index), point.clone());
    }

    private void updatePointers(MotionEvent event) {
        for (int i = 0; i < event.getPointerCount(); i++) {
            // Only pointers recorded at a down are tracked; unknown ids are skipped.
            float[] point = lastPoints.get(event.getPointerId(i));
            if (point != null) {
                point[0] = event.getX(i);
                point[1] = event.getY(i);
            }
        }
        if (event.getPointerCount() >= 2 && startSpan > 0) {
            lastSpan = span(event);
        }
    }

    private static double span(MotionEvent event) {
        return Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    private void endGesture(View v, long upTime) {
        // With no listener the gesture is ignored; the next ACTION_DOWN clears its points.
        if (onFingerGestureListener == null || startPoints.size() == 0) {
            return;
        }
        final int fingers = maxFingers;
        // Measured from the first finger down to the last finger up.
        long duration = upTime - gestureStart;

        // Average movement of all the fingers of the gesture.
        double dx = 0;
        double dy = 0;
        for (int i = 0; i < startPoints.size(); i++) {
            float[] start = startPoints.valueAt(i);
            float[] end = lastPoints.get(startPoints.keyAt(i));
            dx += end[0] - start[0];
            dy += end[1] - start[1];
        }
        // For example, two fingers moving (100, 0) and (60, 10) average to dx 80 and dy 5, a
        // distance of about 80.2.
        dx /= startPoints.size();
        dy /= startPoints.size();
        double distance = Math.hypot(dx, dy);
        double spanChange = lastSpan - startSpan;

        float density = v.getResources().getDisplayMetrics().density;
        int touchSlop = ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
        // 40 dp, which is 80 px at density 2, so the example above is a swipe right.
        double swipeDistance = 40 * density;

        // Cleared before any callback runs.
        startPoints.clear();
        lastPoints.clear();

        // A span change wins when it beats both the threshold and the average movement. With a
        // span going from 300 to 150 px and a movement of 5, the result is onPinch with a distance
        // of 150.
        if (fingers >= 2 && startSpan > 0 && Math.abs(spanChange) > swipeDistance && Math.abs(spanChange) > distance) {
            cancelPendingTap();
            if (spanChange < 0) {
                onFingerGestureListener.onPinch(fingers, duration, Math.abs(spanChange));
            } else {
                onFingerGestureListener.onUnpinch(fingers, duration, spanChange);
            }
        } else if (distance >= swipeDistance) {
            cancelPendingTap();
            // Horizontal wins only when strictly larger, so an exact diagonal counts as vertical.
            if (Math.abs(dx) > Math.abs(dy)) {
                if (dx > 0) {
                    onFingerGestureListener.onSwipeRight(fingers, duration, distance);
                } else {
                    onFingerGestureListener.onSwipeLeft(fingers, duration, distance);
                }
            } else if (dy > 0) {
                onFingerGestureListener.onSwipeDown(fingers, duration, distance);
            } else {
                onFingerGestureListener.onSwipeUp(fingers, duration, distance);
            }
        } else if (distance <= touchSlop && duration < TAP_TIMEOUT) {
            // A second tap with as many fingers soon after the first makes a double tap; a lone
            // tap is reported once the double-tap time has passed.
            if (pendingTap != null && lastTapFingers == fingers && upTime - lastTapUpTime <= DOUBLE_TAP_TIMEOUT) {
                cancelPendingTap();
                onFingerGestureListener.onDoubleTap(fingers);
            } else {
                cancelPendingTap();
                lastTapUpTime = upTime;
                lastTapFingers = fingers;
                pendingTap = new PendingTap(fingers);
                handler.postDelayed(pendingTap, DOUBLE_TAP_TIMEOUT);
            }
        }
    }

    private void cancelPendingTap() {
        if (pendingTap != null) {
            handler.removeCallbacks(pendingTap);
            pendingTap = null;
        }
    }

    private class PendingTap implements Runnable {
        private final int fingers;

        PendingTap(int fingers) {
            this.fingers = fingers;
        }

        @Override
        public void run() {
            pendingTap = null;
            if (onFingerGestureListener != null) {
                onFingerGestureListener.onSingleTap(fingers);
            }
        }
    }
}

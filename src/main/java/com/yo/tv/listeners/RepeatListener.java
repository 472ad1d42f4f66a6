package com.yo.tv.listeners;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

/**
 * Fires the click listener as soon as a view is pressed and then again while it stays pressed:
 * first after initialInterval ms, then every normalInterval ms, until the finger is lifted or the
 * touch is taken over (e.g. by scrolling or dragging). The touch is not consumed, so the view's own
 * click handling still runs.
 */
public class RepeatListener implements View.OnTouchListener {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final int initialInterval;
    private final int normalInterval;
    private final View.OnClickListener clickListener;
    private View downView;

    private final Runnable handlerRunnable = new Runnable() {
        @Override
        public void run() {
            if (downView == null) {
                return;
            }
            handler.postDelayed(this, normalInterval);
            clickListener.onClick(downView);
        }
    };

    /**
     * @param initialInterval delay in ms before the first repeat
     * @param normalInterval  delay in ms between later repeats
     * @param clickListener   run on press and on every repeat
     */
    public RepeatListener(int initialInterval, int normalInterval, View.OnClickListener clickListener) {
        if (clickListener == null) {
            throw new IllegalArgumentException("null runnable");
        }
        if (initialInterval < 0 || normalInterval < 0) {
            throw new IllegalArgumentException("negative interval");
        }
        this.initialInterval = initialInterval;
        this.normalInterval = normalInterval;
        this.clickListener = clickListener;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                handler.removeCallbacks(handlerRunnable);
                downView = view;
                handler.postDelayed(handlerRunnable, initialInterval);
                clickListener.onClick(view);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                handler.removeCallbacks(handlerRunnable);
                downView = null;
                break;
            default:
                break;
        }
        return false;
    }
}

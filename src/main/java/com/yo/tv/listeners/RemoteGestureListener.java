/*
 * Turns finger gestures into remote-control commands. Each tap or swipe builds a key from the
 * gesture name and finger count, looks it up in the remote's gesture command map and, when a
 * command is found, shows its title with a fade and runs it. Pinch and unpinch instead close or
 * open the full-screen gesture activity. One title view is shared by all gestures, so each new
 * command restarts its fade.
 */
package com.yo.tv.listeners;

import android.content.Context;
import android.content.Intent;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

import com.yo.tv.activity.RemoteGestureActivity;
import com.yo.tv.database.RemoteControl;
import com.yo.tv.database.RemoteControlCommand;

public class RemoteGestureListener implements FingerGestureListener.OnFingerGestureListener {

    /**
     * Source of the gesture map. It must be set before any tap or swipe arrives and can be
     * replaced with setRemoteControl.
     */
    private RemoteControl remoteControl;
    /**
     * Checked against RemoteGestureActivity to decide whether a pinch closes that screen or an
     * unpinch opens it.
     */
    private Context context;
    private TextView commandTextView;

    /**
     * Field initializers run before the constructor body, so both animations and the listener
     * field below exist when the constructor configures them.
     */
    protected AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
    protected AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);

    public static final String swipeLeft = "SWIPELEFT";
    public static final String swipeRight = "SWIPERIGHT";
    public static final String swipeUp = "SWIPEUP";
    public static final String swipeDown = "SWIPEDOWN";
    public static final String doubleTap = "DOUBLETAP";
    public static final String singleTap = "SINGLETAP";


    public RemoteGestureListener(Context context, RemoteControl remoteControl, TextView commandTextView) {
        this.context = context;
        this.remoteControl = remoteControl;
        this.commandTextView = commandTextView;

        fadeIn.setDuration(1200);
        // Fill-after keeps the label at its final alpha: shown after the fade-in and hidden after
        // the fade-out.
        fadeIn.setFillAfter(true);
        fadeOut.setDuration(1200);
        fadeOut.setFillAfter(true);
        // Only the fade-in has a listener; its end starts the fade-out, so each label takes 1200
        // ms to appear and then 1200 ms to vanish.
        fadeIn.setAnimationListener(fadeInAnimationListener);
    }

    public void setRemoteControl(RemoteControl remoteControl) {
        this.remoteControl = remoteControl;
    }

    @Override
    public boolean onSwipeUp(int nFingers, long gestureDuration, double gestureDistance) {

        // A two-finger swipe up builds the key SWIPEUP2; with no matching entry nothing is shown
        // or run.
        String gestureCommand = (this.swipeUp + nFingers);
        RemoteControlCommand remoteControlCommand = remoteControl.getGestureCommands().get(gestureCommand);

        if (remoteControlCommand != null) {
            displayText(remoteControlCommand);
            // Commands run with a null argument.
            remoteControlCommand.executeCommand(null);
        }

        // Only swipe up returns true; every other handler returns false.
        return true;
    }

    @Override
    public boolean onSwipeDown(int nFingers, long gestureDuration, double gestureDistance) {

        String gestureCommand = (this.swipeDown + nFingers);
        RemoteControlCommand remoteControlCommand = remoteControl.getGestureCommands().get(gestureCommand);

        if (remoteControlCommand != null) {
            displayText(remoteControlCommand);
            remoteControlCommand.executeCommand(null);
        }

        return false;
    }

    @Override
    public boolean onSwipeLeft(int nFingers, long gestureDuration, double gestureDistance) {
        String gestureCommand = (this.swipeLeft + nFingers);
        RemoteControlCommand remoteControlCommand = remoteControl.getGestureCommands().get(gestureCommand);

        if (remoteControlCommand != null) {
            displayText(remoteControlCommand);
            remoteControlCommand.executeCommand(null);
        }

        return false;
    }

    @Override
    public boolean onSwipeRight(int nFingers, long gestureDuration, double gestureDistance) {

        String gestureCommand = (this.swipeRight + nFingers);
        RemoteControlCommand remoteControlCommand = remoteControl.getGestureCommands().get(gestureCommand);

        if (remoteControlCommand != null) {
            displayText(remoteControlCommand);
            remoteControlCommand.executeCommand(null);
        }

        return false;
    }

    @Override
    public boolean onPinch(int nFingers, long gestureDuration, double gestureDistance) {

        // A pinch inside the gesture activity closes it; anywhere else it does nothing.
        if (context != null && context instanceof RemoteGestureActivity) {
            ((RemoteGestureActivity) context).finish();
        }

        return false;
    }

    @Override
    public boolean onUnpinch(int nFingers, long gestureDuration, double gestureDistance) {

        // An unpinch opens the gesture activity with the current remote as an extra, unless it is
        // already open.
        if (context != null && !(context instanceof RemoteGestureActivity)) {
            Intent intent = new Intent(context, RemoteGestureActivity.class);
            intent.putExtra("remoteControl", remoteControl);
            context.startActivity(intent);
        }

        return false;
    }

    @Override
    public boolean onDoubleTap(int nFingers) {

        String gestureCommand = (this.doubleTap + nFingers);
        RemoteControlCommand remoteControlCommand = remoteControl.getGestureCommands().get(gestureCommand);

        if (remoteControlCommand != null) {
            displayText(remoteControlCommand);
            remoteControlCommand.executeCommand(null);
        }

        return false;
    }

    @Override
    public boolean onSingleTap(int nFingers) {
        String gestureCommand = (this.singleTap + nFingers);
        RemoteControlCommand remoteControlCommand = remoteControl.getGestureCommands().get(gestureCommand);

        if (remoteControlCommand != null) {
            displayText(remoteControlCommand);
            remoteControlCommand.executeCommand(null);
        }

        return false;
    }

    /**
     * Shows a command title with only its first letter in upper case, so VOLUME UP becomes Volume
     * up. An empty title shows nothing.
     */
    void displayText(RemoteControlCommand remoteControlCommand){
        if (remoteControlCommand.getTitle().length() > 0) {

            String command = remoteControlCommand.getTitle().substring(0, 1).toUpperCase() + remoteControlCommand.getTitle().substring(1, remoteControlCommand.getTitle().length()).toLowerCase();

            commandTextView.setText(command);

            // Clearing first cancels a running fade, so the new title fades in from the start.
            commandTextView.clearAnimation();
            commandTextView.startAnimation(fadeIn);
        }
    }

    /**
     * Chains the two fades; start and repeat need no action.
     */
    private Animation.AnimationListener fadeInAnimationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            commandTextView.clearAnimation();
            commandTextView.startAnimation(fadeOut);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };
}

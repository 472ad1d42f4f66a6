/*
 * Turns clicks on the remote-control screen into commands on a RemoteControl, switches the keypad
 * and arrow pad panels, and picks a default remote by device name. numberClick and arrowClick look
 * each click up in the remote's command map, trying key names in a fixed order and running only
 * the first one found. For digits, when no key matches, a remote whose device name is "DirecTv"
 * collects the digit through updateDirectTvString, and the enter button then calls
 * changeDirectTvChannel, so the order of calls matters. The two pad handlers keep the keypad and
 * arrow pad from showing at the same time. setSkyRemote and setDirecTvRemote store the first
 * matching remote on the Singleton.
 */
package com.yo.tv.utils;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.yo.tv.R;
import com.yo.tv.Singleton;
import com.yo.tv.database.RemoteControl;
import com.yo.tv.database.RemoteControlCommand;
import com.yo.tv.view.TintableImageView;

import java.util.ArrayList;

/**
 * Stateless static helpers: the only state they read or change lives in the RemoteControl, the
 * views passed in, and the Singleton.
 */
public class RemoteControlUtil {

    /**
     * id is the clicked view id; a null remote or a null command map makes the call do nothing.
     * Example: a map holding only "alt_5" with a click on number5 runs alt_5, while a map with
     * both "DIGIT 5" and "alt_5" runs only DIGIT 5.
     */
    public static void numberClick(int id, RemoteControl remoteControl) {
        // Both nulls are checked before the switch, so no case needs its own guard.
        if (remoteControl != null && remoteControl.getCommands() != null) {
            switch (id) {
                case R.id.number1:
                    // At most one action runs per click, because each later branch is an else of
                    // the one before.
                    if (remoteControl.getCommands().containsKey("DIGIT 1")) {
                        remoteControl.getCommands().get("DIGIT 1").executeCommand(null);
                    }
                    else if (remoteControl.getCommands().containsKey("alt_1")) {
                        remoteControl.getCommands().get("alt_1").executeCommand(null);
                    }
                    else if (remoteControl.getDeviceName().equalsIgnoreCase("DirecTv")){
                        // Passes the digit as a char, not an int, so each case hands over its own
                        // literal character.
                        remoteControl.updateDirectTvString('1');
                    }
                    break;
                case R.id.number2:
                    if (remoteControl.getCommands().containsKey("DIGIT 2")) {
                        remoteControl.getCommands().get("DIGIT 2").executeCommand(null);
                    }
                    else if (remoteControl.getCommands().containsKey("alt_2")) {
                        remoteControl.getCommands().get("alt_2").executeCommand(null);
                    }
                    else if (remoteControl.getDeviceName().equalsIgnoreCase("DirecTv")){
                        remoteControl.updateDirectTvString('2');
                    }
                    break;
                case R.id.number3:
                    if (remoteControl.getCommands().containsKey("DIGIT 3")) {
                        remoteControl.getCommands().get("DIGIT 3").executeCommand(null);
                    }
                    else if (remoteControl.getCommands().containsKey("alt_3")) {
                        remoteControl.getCommands().get("alt_3").executeCommand(null);
                    }
                    else if (remoteControl.getDeviceName().equalsIgnoreCase("DirecTv")){
                        remoteControl.updateDirectTvString('3');
                    }
                    break;
                case R.id.number4:
                    if (remoteControl.getCommands().containsKey("DIGIT 4")) {
                        remoteControl.getCommands().get("DIGIT 4").executeCommand(null);
                    }
                    else if (remoteControl.getCommands().containsKey("alt_4")) {
                        remoteControl.getCommands().get("alt_4").executeCommand(null);
                    }
                    else if (remoteControl.getDeviceName().equalsIgnoreCase("DirecTv")){
                        remoteControl.updateDirectTvString('4');
                    }
                    break;
                case R.id.number5:
                    if (remoteControl.getCommands().containsKey("DIGIT 5")) {
                        remoteControl.getCommands().get("DIGIT 5").executeCommand(null);
                    }
                    else if (remoteControl.getCommands().containsKey("alt_5")) {
                        remoteControl.getCommands().get("alt_5").executeCommand(null);
                    }
                    else if (remoteControl.getDeviceName().equalsIgnoreCase("DirecTv")){
                        remoteControl.updateDirectTvString('5');
                    }
                    break;
                case R.id.number6:
                    if (remoteControl.getCommands().containsKey("DIGIT 6")) {
                        remoteControl.getCommands().get("DIGIT 6").executeCommand(null);
                    }
                    else if (remoteControl.getCommands().containsKey("alt_6")) {
                        remoteControl.getCommands().get("alt_6").executeCommand(null);
                    }
                    else if (remoteControl.getDeviceName().equalsIgnoreCase("DirecTv")){
                        remoteControl.updateDirectTvString('6');
                    }
                    break;
                case R.id.number7:
                    if (remoteControl.getCommands().containsKey("DIGIT 7")) {
                        remoteControl.getCommands().get("DIGIT 7").executeCommand(null);
                    }
                    else if (remoteControl.getCommands().containsKey("alt_7")) {
                        remoteControl.getCommands().get("alt_7").executeCommand(null);
                    }
                    else if (remoteControl.getDeviceName().equalsIgnoreCase("DirecTv")){
                        remoteControl.updateDirectTvString('7');
                    }
                    break;
                case R.id.number8:
                    if (remoteControl.getCommands().containsKey("DIGIT 8")) {
                        remoteControl.getCommands().get("DIGIT 8").executeCommand(null);
                    }
                    else if (remoteControl.getCommands().containsKey("alt_8")) {
                        remoteControl.getCommands().get("alt_8").executeCommand(null);
                    }
                    else if (remoteControl.getDeviceName().equalsIgnoreCase("DirecTv")){
                        remoteControl.updateDirectTvString('8');
                    }
                    break;
                case R.id.number9:
                    if (remoteControl.getCommands().containsKey("DIGIT 9")) {
                        remoteControl.getCommands().get("DIGIT 9").executeCommand(null);
                    }
                    else if (remoteControl.getCommands().containsKey("alt_9")) {
                        remoteControl.getCommands().get("alt_9").executeCommand(null);
                    }
                    else if (remoteControl.getDeviceName().equalsIgnoreCase("DirecTv")){
                        remoteControl.updateDirectTvString('9');
                    }
                    break;
                case R.id.number0:
                    if (remoteControl.getCommands().containsKey("DIGIT 0")) {
                        remoteControl.getCommands().get("DIGIT 0").executeCommand(null);
                    }
                    else if (remoteControl.getCommands().containsKey("alt_0")) {
                        remoteControl.getCommands().get("alt_0").executeCommand(null);
                    }
                    else if (remoteControl.getDeviceName().equalsIgnoreCase("DirecTv")){
                        remoteControl.updateDirectTvString('0');
                    }
                    break;
                // Ignores the command map entirely and acts only for a DirecTv device. Example: on
                // a DirecTv remote with no digit keys, clicks on number1, number2 and enterButton
                // call updateDirectTvString('1'), updateDirectTvString('2'), then
                // changeDirectTvChannel.
                case R.id.enterButton:
                    if (remoteControl.getDeviceName().equalsIgnoreCase("DirecTv")){
                        remoteControl.changeDirectTvChannel();
                    }
                    break;
                // Any other view id leaves the remote untouched.
                default:
                    break;
            }
        }
    }

    /**
     * Uses the same null guard as numberClick, but has no device-name fallback, so a click whose
     * keys are all missing does nothing.
     */
    public static void arrowClick(int id, RemoteControl remoteControl) {
        /**
         * Tries the "CURSOR" command first, then falls back to the alternative
         * command names such as "alt_up" and "up".
         */
        if (remoteControl != null && remoteControl.getCommands() != null) {
            // For the four arrows the order is "CURSOR x", then "alt_x", then the plain lower-case
            // name.
            switch (id) {
                case R.id.arrow_up:
                    if (remoteControl.getCommands().containsKey("CURSOR UP")) {
                        remoteControl.getCommands().get("CURSOR UP").executeCommand(null);
                    } else if (remoteControl.getCommands().containsKey("alt_up")) {
                        remoteControl.getCommands().get("alt_up").executeCommand(null);
                    } else if (remoteControl.getCommands().containsKey("up")) {
                        remoteControl.getCommands().get("up").executeCommand(null);
                    }
                    break;
                case R.id.arrow_left:
                    if (remoteControl.getCommands().containsKey("CURSOR LEFT")) {
                        remoteControl.getCommands().get("CURSOR LEFT").executeCommand(null);
                    } else if (remoteControl.getCommands().containsKey("alt_left")) {
                        remoteControl.getCommands().get("alt_left").executeCommand(null);
                    } else if (remoteControl.getCommands().containsKey("left")) {
                        remoteControl.getCommands().get("left").executeCommand(null);
                    }
                    break;
                case R.id.arrow_right:
                    if (remoteControl.getCommands().containsKey("CURSOR RIGHT")) {
                        remoteControl.getCommands().get("CURSOR RIGHT").executeCommand(null);
                    } else if (remoteControl.getCommands().containsKey("alt_right")) {
                        remoteControl.getCommands().get("alt_right").executeCommand(null);
                    } else if (remoteControl.getCommands().containsKey("right")) {
                        remoteControl.getCommands().get("right").executeCommand(null);
                    }
                    break;
                case R.id.arrow_down:
                    if (remoteControl.getCommands().containsKey("CURSOR DOWN")) {
                        remoteControl.getCommands().get("CURSOR DOWN").executeCommand(null);
                    } else if (remoteControl.getCommands().containsKey("alt_down")) {
                        remoteControl.getCommands().get("alt_down").executeCommand(null);
                    } else if (remoteControl.getCommands().containsKey("down")) {
                        remoteControl.getCommands().get("down").executeCommand(null);
                    }
                    break;
                // Enter breaks the arrow pattern: "select" and "enter" are tried before
                // "alt_select", so a map holding both "enter" and "alt_select" runs "enter".
                case R.id.enter:
                    if (remoteControl.getCommands().containsKey("CURSOR ENTER")) {
                        remoteControl.getCommands().get("CURSOR ENTER").executeCommand(null);
                    } else if (remoteControl.getCommands().containsKey("select")) {
                        remoteControl.getCommands().get("select").executeCommand(null);
                    } else if (remoteControl.getCommands().containsKey("enter")) {
                        remoteControl.getCommands().get("enter").executeCommand(null);
                    } else if (remoteControl.getCommands().containsKey("alt_select")) {
                        remoteControl.getCommands().get("alt_select").executeCommand(null);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The keypad and the arrow pad never show together. Opening the keypad hides the arrow pad and
     * resets its button to the closed image tinted white, and the open panel's button is tinted
     * text_color. A pad in the INVISIBLE state matches neither branch, so the click is ignored.
     */
    public static void handleKeyPadClick(RelativeLayout keyPad, RelativeLayout arrow, TintableImageView keyPadButton, TintableImageView arrowPadButton) {
        if (keyPad.getVisibility() == View.GONE) {
            if (arrow.getVisibility() == View.VISIBLE) {
                arrow.setVisibility(View.GONE);
                // Closing the arrow pad from this path loads the same closed-state drawable as the
                // close branch of handleArrowPadClick, so both ways of hiding it leave the button
                // looking the same.
                ImageLoader.getInstance().displayImage("drawable://2130837598", arrowPadButton);
                // White marks a closed panel's button; text_color marks the open one.
                arrowPadButton.setColorFilter(ContextCompat.getColor(Singleton.getInstance().getContext(), R.color.white));
            }
            keyPad.setVisibility(View.VISIBLE);
            // Only the keypad button's tint changes; unlike the arrow pad button, its image is
            // never swapped.
            keyPadButton.setColorFilter(ContextCompat.getColor(Singleton.getInstance().getContext(), R.color.text_color));
        } else if (keyPad.getVisibility() == View.VISIBLE) {
            // A second click on an open keypad closes it without touching the arrow pad, so both
            // panels can end up hidden.
            keyPad.setVisibility(View.GONE);
            keyPadButton.setColorFilter(ContextCompat.getColor(Singleton.getInstance().getContext(), R.color.white));
        }
    }

    /**
     * Mirrors handleKeyPadClick with the roles swapped. A pad in the INVISIBLE state matches
     * neither branch, so the click is ignored.
     */
    public static void handleArrowPadClick(RelativeLayout keyPad, RelativeLayout arrow, TintableImageView keyPadButton, TintableImageView arrowPadButton) {
        if (arrow.getVisibility() == View.GONE) {
            // Hides the open keypad before the arrow pad is shown, so the two panels never show
            // together.
            if (keyPad.getVisibility() == View.VISIBLE) {
                keyPad.setVisibility(View.GONE);
                keyPadButton.setColorFilter(ContextCompat.getColor(Singleton.getInstance().getContext(), R.color.white));
            }
            arrow.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage("drawable://2130837599", arrowPadButton);
            arrowPadButton.setColorFilter(ContextCompat.getColor(Singleton.getInstance().getContext(), R.color.text_color));
        } else if (arrow.getVisibility() == View.VISIBLE) {
            arrow.setVisibility(View.GONE);
            ImageLoader.getInstance().displayImage("drawable://2130837598", arrowPadButton);
            arrowPadButton.setColorFilter(ContextCompat.getColor(Singleton.getInstance().getContext(), R.color.white));
        }
    }

    /**
     * Scans the remotes in the order getNonMyRemoteControls returns them. The first whose device
     * name equals "Sky", ignoring case, becomes the default, and the break keeps later matches
     * from replacing it. If none matches, the Singleton's default remote is left as it was.
     */
    public static void setSkyRemote() {
        ArrayList<RemoteControl> remotes = RemoteControl.getNonMyRemoteControls();
        for (RemoteControl remote : remotes) {
            // If this scan finds no match, the Singleton is not changed.
            if (remote.getDeviceName().equalsIgnoreCase("Sky")) {
                Singleton.getInstance().setDefaultRemote(remote);
                break;
            }
        }
    }

    /**
     * Same scan as setSkyRemote, but for "DirecTv", the same name numberClick checks before using
     * the DirecTv digit fallback.
     */
    public static void setDirecTvRemote() {
        ArrayList<RemoteControl> remotes = RemoteControl.getNonMyRemoteControls();
        for (RemoteControl remote : remotes) {
            if (remote.getDeviceName().equalsIgnoreCase("DirecTv")) {
                Singleton.getInstance().setDefaultRemote(remote);
                // Stops at the first match, so duplicate DirecTv entries do not change which one
                // becomes the default.
                break;
            }
        }
    }
}

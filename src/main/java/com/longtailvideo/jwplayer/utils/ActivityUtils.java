/*
 * Reads the display-cutout insets of an Activity's window and converts them into a JSON object.
 * getSafeArea falls back to zeros, so toSafeArea always has four numbers to write.
 */
package com.longtailvideo.jwplayer.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity helpers.
 */
public final class ActivityUtils
{
    private ActivityUtils()
    {
    }

    /**
     * The insets of the screen a display cutout keeps content out of; all zero without one.
     */
    public static Rect getSafeArea(Activity activity)
    {
        Rect insets = new Rect();
        // DisplayCutout exists from Android P (API 28); earlier devices get a Rect of zeros.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
        {
            View decor = activity.getWindow().getDecorView();
            // Null until the decor view is attached to a window, which also yields zeros.
            WindowInsets windowInsets = decor.getRootWindowInsets();
            DisplayCutout cutout = windowInsets == null ? null : windowInsets.getDisplayCutout();
            if (cutout != null)
            {
                // For example, a cutout insetting 80 px at the top gives Rect(0, 80, 0, 0), which
                // toSafeArea writes as left 0, top 80, right 0, bottom 0.
                insets.set(cutout.getSafeInsetLeft(), cutout.getSafeInsetTop(), cutout.getSafeInsetRight(),
                        cutout.getSafeInsetBottom());
            }
        }
        return insets;
    }

    /**
     * The insets as the page takes them: {left, top, right, bottom}.
     */
    public static JSONObject toSafeArea(Rect insets)
    {
        JSONObject area = new JSONObject();
        try
        {
            area.put("left", insets.left);
            area.put("top", insets.top);
            area.put("right", insets.right);
            area.put("bottom", insets.bottom);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return area;
    }
}

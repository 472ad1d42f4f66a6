/*
 * Swaps two stacked views with slide animations, and converts dp values to whole pixels.
 * showBackView and showFrontView each act only when their target view is not already visible, so
 * repeated calls do not replay the slide.
 */
package com.yo.tv.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.yo.tv.R;

public class DisplayUtil {

    /**
     * Visibility is set before each animation starts. clearAnimation cancels a slide still running
     * from a quick earlier toggle, so the new one starts cleanly.
     */
    public static void showBackView(View frontView, View backView) {
        if (backView.getVisibility() != View.VISIBLE) {
            backView.setVisibility(View.VISIBLE);
            final Animation an = AnimationUtils.loadAnimation(backView.getContext(), R.anim.slide_in_right);
            backView.clearAnimation();
            backView.startAnimation(an);

            frontView.setVisibility(View.GONE);
            final Animation an2 = AnimationUtils.loadAnimation(frontView.getContext(), R.anim.slide_out_left);
            frontView.clearAnimation();
            frontView.startAnimation(an2);
        }
    }

    public static void showFrontView(View frontView, View backView) {
        if (frontView.getVisibility() != View.VISIBLE) {
            backView.setVisibility(View.GONE);

            final Animation an = AnimationUtils.loadAnimation(backView.getContext(), R.anim.slide_out_right);
            backView.clearAnimation();
            backView.startAnimation(an);

            frontView.setVisibility(View.VISIBLE);
            final Animation an2 = AnimationUtils.loadAnimation(frontView.getContext(), R.anim.slide_in_left);
            frontView.clearAnimation();
            frontView.startAnimation(an2);

        }
    }

    /**
     * Scales by the display density and truncates the result. For example, at density 2.0, 24 dp
     * gives 48; at density 1.5, 3 dp gives 4.5, which becomes 4.
     */
    public static int convertDiptoPix(Context context, float dpi) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float pixels = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpi, metrics);
        return (int) pixels;
    }
}

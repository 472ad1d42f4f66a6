package com.yo.tv.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;

/**
 * View helpers: height animations, HTML text and touch hit tests.
 */
public class ViewUtils {

    private static final long ANIMATION_DURATION = 300;

    /**
     * Animates the view's layout height from its current height to the given one (px).
     */
    public static void animateHeight(final View view, int height) {
        ValueAnimator animator = ValueAnimator.ofInt(view.getHeight(), height);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ViewGroup.LayoutParams params = view.getLayoutParams();
                params.height = (Integer) animation.getAnimatedValue();
                view.setLayoutParams(params);
            }
        });
        animator.setDuration(ANIMATION_DURATION);
        animator.start();
    }

    /**
     * Shows the view and grows it from nothing to the height its content needs.
     */
    public static void expand(final View view) {
        int widthSpec = View.MeasureSpec.makeMeasureSpec(((View) view.getParent()) != null
                ? ((View) view.getParent()).getWidth() : 0, View.MeasureSpec.AT_MOST);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(widthSpec, heightSpec);
        final int targetHeight = view.getMeasuredHeight();

        view.getLayoutParams().height = 0;
        view.setVisibility(View.VISIBLE);
        animateLayoutHeight(view, 0, targetHeight, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                view.requestLayout();
            }
        });
    }

    /**
     * Shrinks the view to nothing, then hides it.
     */
    public static void collapse(final View view) {
        animateLayoutHeight(view, view.getMeasuredHeight(), 0, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.GONE);
                view.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
        });
    }

    /**
     * Animates the view's layout height (px), asking for a layout at each step; end hears the end.
     */
    private static void animateLayoutHeight(final View view, int from, int to, AnimatorListenerAdapter end) {
        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                view.getLayoutParams().height = (Integer) animation.getAnimatedValue();
                view.requestLayout();
            }
        });
        animator.addListener(end);
        animator.setDuration(ANIMATION_DURATION);
        animator.start();
    }

    /**
     * The styled text of an HTML snippet; null gives empty text.
     */
    @SuppressWarnings("deprecation")
    public static Spanned fromHtml(String html) {
        if (html == null) {
            html = "";
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        }
        return Html.fromHtml(html);
    }

    /**
     * True when the point (in the coordinates of the view's parent) lies on the view, its
     * translation included.
     */
    public static boolean hitTest(View view, int x, int y) {
        final int tx = (int) (ViewCompat.getTranslationX(view) + 0.5f);
        final int ty = (int) (ViewCompat.getTranslationY(view) + 0.5f);
        final int left = view.getLeft() + tx;
        final int right = view.getRight() + tx;
        final int top = view.getTop() + ty;
        final int bottom = view.getBottom() + ty;

        return (x >= left) && (x <= right) && (y >= top) && (y <= bottom);
    }
}

package com.yo.tv.utils;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.LeadingMarginSpan;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Flows a title around the small icons (alert, film, watch list marks) shown at its start: the
 * lines beside the icon holder are indented by its width, the lines below it use the full width.
 */
public class FlowIconTextHelper {

    /**
     * Sets the HTML text on the text view, indenting its first lines by the icon holder's width
     * plus the extra margin (px). Without visible icons the text is set as it is.
     */
    public static void tryFlowText(String text, ViewGroup iconHolder, TextView textView, Display display, int margin) {
        if (textView == null) {
            return;
        }
        Spanned html = ViewUtils.fromHtml(text);

        if (iconHolder == null || iconHolder.getVisibility() != View.VISIBLE || !hasVisibleChild(iconHolder)) {
            textView.setText(html);
            return;
        }

        Point size = new Point();
        display.getSize(size);
        iconHolder.measure(View.MeasureSpec.makeMeasureSpec(size.x, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int iconWidth = iconHolder.getMeasuredWidth() + margin;
        int iconHeight = iconHolder.getMeasuredHeight();

        textView.setText(indent(html, iconWidth, lineCount(textView, iconHeight)));
    }

    /**
     * Number of text lines beside a block of the given height (at least one).
     */
    static int lineCount(TextView textView, int height) {
        int lineHeight = textView.getLineHeight();
        if (lineHeight <= 0) {
            return 1;
        }
        return Math.max(1, (int) Math.ceil(height / (double) lineHeight));
    }

    static SpannableString indent(CharSequence text, int margin, int lines) {
        SpannableString spannable = new SpannableString(text);
        spannable.setSpan(new FlowMarginSpan(lines, margin), 0, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    private static boolean hasVisibleChild(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i).getVisibility() == View.VISIBLE) {
                return true;
            }
        }
        return false;
    }

    /**
     * Indents the first lines of a paragraph by a fixed margin.
     */
    static class FlowMarginSpan implements LeadingMarginSpan.LeadingMarginSpan2 {

        private final int lines;
        private final int margin;

        FlowMarginSpan(int lines, int margin) {
            this.lines = lines;
            this.margin = margin;
        }

        @Override
        public int getLeadingMargin(boolean first) {
            return first ? margin : 0;
        }

        @Override
        public int getLeadingMarginLineCount() {
            return lines;
        }

        @Override
        public void drawLeadingMargin(Canvas c, Paint p, int x, int dir, int top, int baseline, int bottom,
                                      CharSequence text, int start, int end, boolean first, Layout layout) {
        }
    }
}

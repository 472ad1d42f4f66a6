package com.yo.tv.utils;

import android.graphics.Point;
import android.view.Display;
import android.widget.TextView;

/**
 * Flows text around the half-width pictures beside it (see ImageViewResizeHalf): the lines next
 * to a picture are indented by half the screen width, the lines below it use the full width.
 */
public class FlowTextHelper {

    /**
     * The pictures are half the screen wide and 1.2 times as tall as wide. A null text leaves
     * the view unchanged.
     */
    public static void tryFlowTextHalf(String text, TextView textView, Display display, int margin) {
        if (text == null || textView == null) {
            return;
        }
        Point size = new Point();
        display.getSize(size);
        int pictureWidth = size.x / 2;
        int pictureHeight = (int) (pictureWidth * 1.2);

        textView.setText(FlowIconTextHelper.indent(ViewUtils.fromHtml(text), pictureWidth + margin,
                FlowIconTextHelper.lineCount(textView, pictureHeight)));
    }
}

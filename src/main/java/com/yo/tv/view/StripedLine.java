/*
 * Draws a vertical dashed line of four 2 dp segments separated by 2 dp gaps at the view's left
 * edge, with a 3 dp stroke. The constructor fixes the stroke width, a dash pattern of 3 dp drawn
 * and 2 dp skipped, and the color. The color comes from an unprefixed color attribute or falls
 * back to a fixed opaque value, and setColor or the public paint can replace it.
 */
package com.yo.tv.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.util.AttributeSet;
import android.view.View;

import com.yo.tv.utils.DisplayUtil;

public class StripedLine extends View {

    public Paint paint = new Paint();
    /**
     * Kept so that onDraw can read the display density.
     */
    private Context context;

    public StripedLine(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint.setStyle(Style.FILL_AND_STROKE);

        int fillerThickness = DisplayUtil.convertDiptoPix(context, 3);
        int fillerLength = DisplayUtil.convertDiptoPix(context, 3);
        int emptyLength = DisplayUtil.convertDiptoPix(context, 2);

        paint.setStrokeWidth(fillerThickness);
        DashPathEffect dashPath = new DashPathEffect(new float[] { fillerLength, emptyLength }, (float) 0);
        // With phase 0, each 2 dp segment fits inside the first 3 dp dash, so every segment is
        // drawn solid.
        paint.setPathEffect(dashPath);
        this.context = context;

        // Reads an unprefixed color attribute. A color resource reference other than transparent is
        // resolved; otherwise, apart from the transparent reference, the value must be a string
        // Color.parseColor accepts, such as #RRGGBB, or parseColor throws IllegalArgumentException.
        int colorRes = attrs != null ? attrs.getAttributeResourceValue(null, "color", 0) : 0;
        if(colorRes != 0 && !"transparent".equals(context.getResources().getResourceEntryName(colorRes))){
            paint.setColor(context.getResources().getColor(colorRes));
        }else if(colorRes == 0 && attrs != null && attrs.getAttributeValue(null, "color") != null && !attrs.getAttributeValue(null, "color").equals("@color/transparent")){
            int linecolor = Color.parseColor(attrs.getAttributeValue(null, "color"));
            paint.setColor(linecolor);
        }else{
            // Used when attrs is null, when no color attribute is given, or when it refers to the
            // transparent color.
            paint.setARGB(255, 90, 150, 0);
        }

    }

    public StripedLine(Context context) {
        this(context, null, 0);
    }

    public StripedLine(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each y value is a dp offset times density; at density 1.5 the four segments run 0-3,
        // 6-9, 12-15 and 18-21 px.
        canvas.drawLine(0,0,0, 2*context.getResources().getDisplayMetrics().density, paint);
        canvas.drawLine(0,4*context.getResources().getDisplayMetrics().density,0, 6*context.getResources().getDisplayMetrics().density, paint);
        canvas.drawLine(0,8*context.getResources().getDisplayMetrics().density,0, 10*context.getResources().getDisplayMetrics().density, paint);
        canvas.drawLine(0,12*context.getResources().getDisplayMetrics().density,0, 14*context.getResources().getDisplayMetrics().density, paint);
    }

    public void setColor(int color) {
        paint.setColor(color);
    }
}

package com.yo.tv.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.yo.tv.R;
import com.yo.tv.utils.Util;

import org.apmem.tools.layouts.FlowLayout;

/**
 * Pie chart of parts of a day; the constructor values are minutes out of 1440.
 */
public class PieChartView extends View {

    // Minutes of the day converted to degrees so it is between 0 and 360
    private float[] value_degree;
    RectF rectf;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public static final int PIECHART_SIZE = 80; // dp
    private static final int MINUTES_IN_A_DAY = 1440; // minutes in a day

    public PieChartView(Context context, float[] values) {
        super(context);
        // Converts the caller's array in place, so the passed values are overwritten with degrees.
        value_degree = calculateData(values);

        //set square boundaries for pie chart
        float dpFromPx = Util.pxFromDpFloat(context, PIECHART_SIZE);
        rectf = new RectF(0, 0, dpFromPx, dpFromPx);

        // set layout parameters of the pie chart
        int piechartSize = Util.pxFromDp(context, PIECHART_SIZE);
        FlowLayout.LayoutParams param = new FlowLayout.LayoutParams(piechartSize, piechartSize);
        // These margins are raw pixels, not dp.
        param.setMargins(5, 5, 5, 5);
        this.setLayoutParams(param);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Canvas angles run clockwise from 3 o'clock, so -90 is the top; the negative sweeps below
        // draw counterclockwise. An empty array draws nothing.
        int startingAngle = -90; //Start drawing the pie chart at the top (noon on a clock)
        //loop through the values and draw an arc for each
        for (int i = 0; i < value_degree.length; i++) {
            if (i == 0) { //first value
                int color = ContextCompat.getColor(getContext(), R.color.fadedgray); //get correct color
                paint.setColor(color);
                // For 90 degrees the gray arc runs from -90 to -180, then the black arc sweeps 90
                // - 360 = -270 back to -90. Together they cover the full circle, and later values
                // paint over it.
                canvas.drawArc(rectf, -90, -value_degree[i], true, paint); //draw correct arc
                paint.setColor(Color.BLACK); //draw rest of pie chart (Black background)
                canvas.drawArc(rectf, -90 - value_degree[i], value_degree[i] - 360, true, paint);
            } else { //remaining values
                int color = ContextCompat.getColor(getContext(), R.color.text_color); //get correct color
                paint.setColor(color);
                canvas.drawArc(rectf, startingAngle, -value_degree[i], true, paint); //draw correct arc
                startingAngle -= value_degree[i];
            }
        }
    }

    private float[] calculateData(float[] values) {
        for (int i = 0; i < values.length; i++) {
            // For example, 360 minutes gives 360 / 1440 * 360 = 90 degrees.
            values[i] = (values[i] / MINUTES_IN_A_DAY) * 360f;
        }
        return values;
    }
}

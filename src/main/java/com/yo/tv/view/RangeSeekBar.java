/*
 * Keeps each thumb as a fraction from 0 to 1 of the span between the absolute minimum and maximum,
 * and converts to the caller's number type only when a value is read. Touch events pick the thumb
 * nearest the finger and move it along the track, snapping whole-number ranges to steps and
 * keeping the low thumb at or below the high one. onDraw maps the same fractions to pixels inside
 * a margin of one thumb radius. Resetting the range through setRangeValues selects the whole range
 * again, so any earlier selection is lost.
 */
package com.yo.tv.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.yo.tv.R;

import java.util.ArrayList;

/**
 * Slider with two thumbs that selects a range between an absolute minimum and maximum. Integer
 * and Long ranges move in whole steps. The listener hears the new range when a thumb is released.
 * Declared in a layout it starts as an Integer range of 0..100; setItems turns it into a slider
 * over the positions of a list of labels.
 */
public class RangeSeekBar<T extends Number> extends View {

    /**
     * Called once per completed drag, on ACTION_UP, with both selected values in the range's
     * number type; a cancelled gesture does not call it.
     */
    public interface OnRangeSeekBarChangeListener<T> {
        void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, T minValue, T maxValue);
    }

    /**
     * Values stored in pressedThumb; -1 there means no thumb is being dragged.
     */
    private static final int THUMB_MIN = 0;
    private static final int THUMB_MAX = 1;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private T absoluteMinValue;
    private T absoluteMaxValue;
    /**
     * The selected ends as fractions of the span; every setter and trackTouch keep
     * normalizedMinValue <= normalizedMaxValue.
     */
    private double normalizedMinValue = 0d;
    private double normalizedMaxValue = 1d;
    private int pressedThumb = -1;
    private OnRangeSeekBarChangeListener<T> listener;
    private float thumbRadius;
    private float lineHeight;
    private int rangeColor;

    public RangeSeekBar(T absoluteMinValue, T absoluteMaxValue, Context context) {
        super(context);
        init(context);
        setRangeValues(absoluteMinValue, absoluteMaxValue);
    }

    @SuppressWarnings("unchecked")
    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
        // The unchecked cast means a bar inflated from XML holds Integer values whatever T is
        // declared, so normalizedToValue returns Integers for it.
        setRangeValues((T) Integer.valueOf(0), (T) Integer.valueOf(100));
    }

    private void init(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        // Sizes are given in dp and scaled to pixels: at density 2 the thumb radius is 24px and
        // the track is 8px high.
        thumbRadius = 12 * density;
        lineHeight = 4 * density;
        rangeColor = ContextCompat.getColor(context, R.color.text_color);
        setFocusable(true);
    }

    private void setRangeValues(T min, T max) {
        absoluteMinValue = min;
        absoluteMaxValue = max;
        // A new range always selects all of it again, from 0 to 1.
        normalizedMinValue = 0d;
        normalizedMaxValue = 1d;
        invalidate();
    }

    /**
     * Makes the slider choose among the positions of items: 0 to items.size() - 1, all selected.
     */
    @SuppressWarnings("unchecked")
    public void setItems(ArrayList<String> items) {
        // With an empty list the maximum is clamped to 0, giving a zero span, so both selected
        // values read as 0.
        setRangeValues((T) Integer.valueOf(0), (T) Integer.valueOf(Math.max(0, items.size() - 1)));
    }

    public T getAbsoluteMaxValue() {
        return absoluteMaxValue;
    }

    public T getSelectedMinValue() {
        return normalizedToValue(normalizedMinValue);
    }

    public T getSelectedMaxValue() {
        return normalizedToValue(normalizedMaxValue);
    }

    public void setSelectedMinValue(T value) {
        // Clamped to 0 and to the current max, and not snapped: in a range of 0..100 with the max
        // thumb at 0.5, setting 80 puts the min thumb at 0.5.
        normalizedMinValue = Math.max(0d, Math.min(valueToNormalized(value), normalizedMaxValue));
        invalidate();
    }

    public void setSelectedMaxValue(T value) {
        // Clamped to 1 and to the current min, so the max thumb never goes below the min thumb.
        normalizedMaxValue = Math.min(1d, Math.max(valueToNormalized(value), normalizedMinValue));
        invalidate();
    }

    public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener<T> listener) {
        this.listener = listener;
    }

    private double span() {
        return absoluteMaxValue.doubleValue() - absoluteMinValue.doubleValue();
    }

    private double valueToNormalized(T value) {
        // A zero span, where minimum equals maximum, would divide by zero, so every value maps to
        // the start instead.
        if (span() == 0) {
            return 0d;
        }
        return (value.doubleValue() - absoluteMinValue.doubleValue()) / span();
    }

    @SuppressWarnings("unchecked")
    private T normalizedToValue(double normalized) {
        // Integer types round to the nearest step: range 0..10 at fraction 0.34 gives 3.4, read as
        // 3. Float is narrowed, and any other Number type comes back as a Double.
        double v = absoluteMinValue.doubleValue() + normalized * span();
        if (absoluteMinValue instanceof Integer) {
            return (T) Integer.valueOf((int) Math.round(v));
        } else if (absoluteMinValue instanceof Long) {
            return (T) Long.valueOf(Math.round(v));
        } else if (absoluteMinValue instanceof Float) {
            return (T) Float.valueOf((float) v);
        } else if (absoluteMinValue instanceof Short) {
            return (T) Short.valueOf((short) Math.round(v));
        } else if (absoluteMinValue instanceof Byte) {
            return (T) Byte.valueOf((byte) Math.round(v));
        }
        return (T) Double.valueOf(v);
    }

    /**
     * Whole-number ranges snap to the nearest step.
     */
    private double snap(double normalized) {
        double clamped = Math.max(0d, Math.min(1d, normalized));
        // Only Integer and Long snap: range 0..4 at fraction 0.3 gives round(1.2) = 1, so the
        // thumb lands on 0.25. Other types keep the clamped fraction.
        if ((absoluteMinValue instanceof Integer || absoluteMinValue instanceof Long) && span() > 0) {
            return Math.round(clamped * span()) / span();
        }
        return clamped;
    }

    private float padding() {
        // Margin at each end of the track, so a thumb at 0 or 1 is drawn whole; the left padding
        // is used for both ends.
        return thumbRadius + getPaddingLeft();
    }

    private float normalizedToScreen(double normalized) {
        // Maps a fraction onto the track between the margins: width 500 and margin 30 leave 440px,
        // so 0.5 is drawn at 30 + 220 = 250.
        return (float) (padding() + normalized * (getWidth() - 2 * padding()));
    }

    private double screenToNormalized(float x) {
        float width = getWidth() - 2 * padding();
        // A view narrower than both margins has no track, and returning 0 avoids dividing by a
        // zero or negative width. Results outside 0..1 are clamped later by snap.
        return width <= 0 ? 0d : (x - padding()) / width;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the offered width unless the parent sets no limit, in which case it asks for 20
        // thumb radii; the height is one thumb tall plus padding unless it is set exactly.
        int width = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED
                ? MeasureSpec.getSize(widthMeasureSpec) : (int) (thumbRadius * 20);
        int height = (int) (thumbRadius * 2) + getPaddingTop() + getPaddingBottom();
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            height = MeasureSpec.getSize(heightMeasureSpec);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerY = getHeight() / 2f;
        float left = padding();
        float right = getWidth() - padding();

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.GRAY);
        // The gray full track goes first, then the selected part on top of it, then the thumbs,
        // which cover the line ends.
        canvas.drawRect(left, centerY - lineHeight / 2, right, centerY + lineHeight / 2, paint);

        float minX = normalizedToScreen(normalizedMinValue);
        float maxX = normalizedToScreen(normalizedMaxValue);
        paint.setColor(rangeColor);
        canvas.drawRect(minX, centerY - lineHeight / 2, maxX, centerY + lineHeight / 2, paint);

        drawThumb(canvas, minX, centerY, pressedThumb == THUMB_MIN);
        drawThumb(canvas, maxX, centerY, pressedThumb == THUMB_MAX);
    }

    private void drawThumb(Canvas canvas, float x, float y, boolean pressed) {
        // Each thumb is a filled disc, solid in the range colour while dragged and white
        // otherwise, with an outline in the range colour. The style is set back to FILL because
        // onDraw reuses the shared paint.
        paint.setColor(pressed ? rangeColor : Color.WHITE);
        canvas.drawCircle(x, y, thumbRadius, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(rangeColor);
        canvas.drawCircle(x, y, thumbRadius, paint);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pressedThumb = closestThumb(event.getX());
                if (pressedThumb == -1) {
                    // A press away from both thumbs is left to the default View handling instead
                    // of being consumed.
                    return super.onTouchEvent(event);
                }
                setPressed(true);
                if (getParent() != null) {
                    // Stops a scrolling parent from taking over the drag while a thumb is held.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                trackTouch(event.getX());
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (pressedThumb != -1) {
                    trackTouch(event.getX());
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (pressedThumb != -1) {
                    // The release point is applied before the listener runs, so the listener hears
                    // the final position.
                    trackTouch(event.getX());
                    pressedThumb = -1;
                    setPressed(false);
                    invalidate();
                    if (listener != null) {
                        listener.onRangeSeekBarValuesChanged(this, getSelectedMinValue(), getSelectedMaxValue());
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancel drops the drag without telling the listener; the thumb stays where the
                // last move left it.
                pressedThumb = -1;
                setPressed(false);
                invalidate();
                return true;
            default:
                return true;
        }
    }

    /**
     * The thumb under x, or -1. When both thumbs sit together, the one with room to move is
     * taken.
     */
    private int closestThumb(float x) {
        float minX = normalizedToScreen(normalizedMinValue);
        float maxX = normalizedToScreen(normalizedMaxValue);
        // The hit area reaches twice the thumb radius on each side of the thumb's centre.
        boolean onMin = Math.abs(x - minX) <= thumbRadius * 2;
        boolean onMax = Math.abs(x - maxX) <= thumbRadius * 2;
        if (onMin && onMax) {
            // When the thumbs overlap and both sit at the right end, only the min thumb can move,
            // so it is taken. Otherwise a touch left of the min thumb's centre takes min, and any
            // other touch takes max. For example, with both at 0.5, a touch slightly right takes
            // max, so dragging right widens the range.
            return normalizedMinValue >= 1d || x < minX ? THUMB_MIN : THUMB_MAX;
        }
        return onMin ? THUMB_MIN : (onMax ? THUMB_MAX : -1);
    }

    private void trackTouch(float x) {
        double value = snap(screenToNormalized(x));
        if (pressedThumb == THUMB_MIN) {
            // Each thumb stops at the other, so the two can meet but never cross.
            normalizedMinValue = Math.min(value, normalizedMaxValue);
        } else if (pressedThumb == THUMB_MAX) {
            normalizedMaxValue = Math.max(value, normalizedMinValue);
        }
    }
}

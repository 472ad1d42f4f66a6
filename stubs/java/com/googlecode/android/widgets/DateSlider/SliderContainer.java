// Replacement for DateSlider's SliderContainer: a time slider (label + SeekBar in minute-interval steps between a min and max time) that reports the chosen time.
package com.googlecode.android.widgets.DateSlider;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class SliderContainer extends LinearLayout
{
    public interface OnTimeChangeListener
    {
        /**
         * isFinishedScrolling is false for each step while the user drags, and true when the drag
         * ends or the time is set from code.
         */
        void onTimeChange(Calendar time, boolean isFinishedScrolling);
    }

    private static final long MINUTE_MILLIS = 60 * 1000L;

    private final TextView mLabel;
    private final SeekBar mSeekBar;
    private final SimpleDateFormat mFormat = new SimpleDateFormat("EEE d MMM HH:mm", Locale.getDefault());
    private Calendar mTime = Calendar.getInstance();
    private Calendar mMinTime;
    private Calendar mMaxTime;
    private int mMinuteInterval = 1;
    private OnTimeChangeListener mListener;

    public SliderContainer(Context context)
    {
        this(context, null);
    }

    public SliderContainer(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setOrientation(VERTICAL);
        mLabel = new TextView(context);
        mLabel.setGravity(Gravity.CENTER);
        addView(mLabel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mSeekBar = new SeekBar(context);
        addView(mSeekBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
                if (fromUser && mMinTime != null)
                {
                    mTime.setTimeInMillis(firstStep() + progress * stepMillis());
                    clamp();
                    mLabel.setText(mFormat.format(mTime.getTime()));
                    notifyListener(false);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {
                notifyListener(true);
            }
        });
        refresh();
    }

    public void setOnTimeChangeListener(OnTimeChangeListener listener)
    {
        mListener = listener;
    }

    /**
     * The step of the slider in minutes, e.g. 60 for whole hours.
     */
    public void setMinuteInterval(int minuteInterval)
    {
        mMinuteInterval = Math.max(1, minuteInterval);
        refresh();
    }

    /**
     * Moves the slider to the time (kept within the min and max) and reports it as finished.
     */
    public void setTime(Calendar time)
    {
        mTime = (Calendar) time.clone();
        clamp();
        refresh();
        notifyListener(true);
    }

    public void setMinTime(Calendar minTime)
    {
        mMinTime = minTime == null ? null : (Calendar) minTime.clone();
        clamp();
        refresh();
    }

    public void setMaxTime(Calendar maxTime)
    {
        mMaxTime = maxTime == null ? null : (Calendar) maxTime.clone();
        clamp();
        refresh();
    }

    private long stepMillis()
    {
        return mMinuteInterval * MINUTE_MILLIS;
    }

    /**
     * The first step is the min time rounded down to the interval, so steps fall on whole hours
     * when the interval is 60.
     */
    private long firstStep()
    {
        long min = mMinTime.getTimeInMillis();
        long offset = mMinTime.getTimeZone().getOffset(min);
        return min - ((min + offset) % stepMillis());
    }

    private void clamp()
    {
        if (mMinTime != null && mTime.before(mMinTime))
        {
            mTime.setTimeInMillis(mMinTime.getTimeInMillis());
        }
        if (mMaxTime != null && mTime.after(mMaxTime))
        {
            mTime.setTimeInMillis(mMaxTime.getTimeInMillis());
        }
    }

    private void refresh()
    {
        mLabel.setText(mFormat.format(mTime.getTime()));
        if (mMinTime != null && mMaxTime != null && mMaxTime.after(mMinTime))
        {
            mSeekBar.setEnabled(true);
            mSeekBar.setMax((int) ((mMaxTime.getTimeInMillis() - firstStep()) / stepMillis()));
            mSeekBar.setProgress((int) ((mTime.getTimeInMillis() - firstStep()) / stepMillis()));
        }
        else
        {
            // Without a range there is nothing to slide over.
            mSeekBar.setEnabled(false);
        }
    }

    private void notifyListener(boolean isFinishedScrolling)
    {
        if (mListener != null)
        {
            mListener.onTimeChange((Calendar) mTime.clone(), isFinishedScrolling);
        }
    }
}

package com.yo.tv;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.yo.tv.viewHolders.SearchViewHolder;

import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's work runs on real background threads that post back to the main looper: these run
 * the main looper until what a test waits for has happened.
 */
public final class Waits
{
    private Waits()
    {
    }

    /** Runs the main looper until the condition holds; fails after timeoutMs. */
    public static void until(Callable<Boolean> condition, long timeoutMs) throws Exception
    {
        long end = System.currentTimeMillis() + timeoutMs;
        while(true)
        {
            shadowOf(Looper.getMainLooper()).idle();
            if(Boolean.TRUE.equals(condition.call()))
            {
                return;
            }
            if(System.currentTimeMillis() > end)
            {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(50);
        }
    }

    /** Runs the main looper until the activity starts another one, and returns its intent. */
    public static Intent nextActivity(final Activity activity, long timeoutMs) throws Exception
    {
        final Intent[] next = new Intent[1];
        until(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                next[0] = shadowOf(activity).getNextStartedActivity();
                return next[0] != null && next[0].getComponent() != null;
            }
        }, timeoutMs);
        return next[0];
    }

    /**
     * Scrolls the list to a position and returns its view holder once laid out; the list is laid
     * out here on each look, as its items may keep changing while a screen loads.
     */
    public static RecyclerView.ViewHolder holderAt(final RecyclerView list, final int position, long timeoutMs) throws Exception
    {
        until(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                list.scrollToPosition(position);
                list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
                list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
                return list.findViewHolderForAdapterPosition(position) != null;
            }
        }, timeoutMs);
        return list.findViewHolderForAdapterPosition(position);
    }

    /** Taps a listing card of the list once it shows a programme, and returns it once its back shows. */
    public static SearchViewHolder turnOver(RecyclerView list, int position) throws Exception
    {
        final SearchViewHolder card = (SearchViewHolder) holderAt(list, position, 20000);
        until(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                return card.programTitle.getText().length() > 0;
            }
        }, 20000);
        card.frontView.performClick();
        until(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                return card.backView != null && card.backView.getVisibility() == View.VISIBLE;
            }
        }, 5000);
        return card;
    }

    /** Runs the main looper for a while (for work with nothing to wait on). */
    public static void settle(long ms) throws InterruptedException
    {
        long end = System.currentTimeMillis() + ms;
        while(System.currentTimeMillis() < end)
        {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /**
     * Waits out a programme change (the sample data's airings begin and end on the hour and the
     * half hour) that is less than 45 s away, so that what is on air when a test starts stays on
     * air while it runs, at any hour.
     */
    public static void pastProgrammeChange() throws InterruptedException
    {
        long toChange = 1800000 - System.currentTimeMillis() % 1800000;
        if(toChange < 45000)
        {
            Thread.sleep(toChange + 1000);
        }
    }
}

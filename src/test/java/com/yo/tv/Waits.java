package com.yo.tv;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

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
}

package com.yo.tv;

import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;

/**
 * SystemClock.sleep on a background thread sleeps for real, as on a phone (a ticker thread that
 * sleeps a second between updates would otherwise flood the main looper); on the main thread it
 * moves the paused clock as Robolectric does.
 */
@Implements(value = SystemClock.class, isInAndroidSdk = false)
public class BackgroundSleepShadow extends ShadowPausedSystemClock
{
    @Implementation
    protected static void sleep(long millis)
    {
        if(Looper.getMainLooper() != null && Looper.getMainLooper().getThread() == Thread.currentThread())
        {
            ShadowPausedSystemClock.sleep(millis);
            return;
        }
        try
        {
            Thread.sleep(millis);
        }
        catch(InterruptedException e)
        {
            Thread.currentThread().interrupt();
        }
    }
}

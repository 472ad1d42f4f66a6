package com.yo.tv.dialogs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.yo.tv.FinishedSetup;
import com.yo.tv.R;
import com.yo.tv.Singleton;
import com.yo.tv.SplashActivityYoTV;
import com.yo.tv.UserEvents;
import com.yo.tv.Waits;
import com.yo.tv.YoTvTestRunner;
import com.yo.tv.activity.HomeScreenActivity;
import com.yo.tv.activity.VideoViewActivity;
import com.yo.tv.activity.WebViewActivity;
import com.yo.tv.runnable.nativeAdsRunnables.SOLRNativeInterstitialsRequestRunnable;
import com.yo.tv.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(YoTvTestRunner.class)
public class NativeInterstitialDialogTest
{
    private final Context context = Singleton.getInstance().getContext();

    /** The fourth start of the app after setup (the launcher counts the starts), up to the home screen. */
    private ActivityController<HomeScreenActivity> fourthStart() throws Exception
    {
        Waits.until(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                return SharedPreferencesUtil.containsKey("sourcelistLong", context);
            }
        }, 10000);
        SharedPreferencesUtil.savePreferences("numUses", 3, context);
        Activity splash = Robolectric.buildActivity(SplashActivityYoTV.class).setup().get();
        Intent next = Waits.nextActivity(splash, 20000);
        assertEquals(HomeScreenActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(HomeScreenActivity.class, next).setup();
    }

    private static NativeInterstitialDialog waitForAd(final AppCompatActivity activity) throws Exception
    {
        Waits.until(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                return activity.getSupportFragmentManager().findFragmentByTag("NativeInterstitial") != null;
            }
        }, 10000);
        return (NativeInterstitialDialog) activity.getSupportFragmentManager().findFragmentByTag("NativeInterstitial");
    }

    private static String title(NativeInterstitialDialog ad)
    {
        return ((TextView) ad.getView().findViewById(R.id.programTitle)).getText().toString();
    }

    /**
     * J25: on a start after the third, the home screen asks the server for an interstitial; with
     * Sky, whose Sports Arena has one, it appears full screen and its impression is recorded (event
     * 14); its close button takes it away.
     */
    @Test
    public void launchInterstitialAppearsWhenTheServerHasOne() throws Exception
    {
        FinishedSetup.finish("Sky");
        long userId = UserEvents.newUser();
        HomeScreenActivity home = fourthStart().get();

        NativeInterstitialDialog ad = waitForAd(home);
        assertEquals("Sports Arena: welcome back", title(ad));
        UserEvents.waitFor(userId, "14", "ad-4");
        ad.getView().findViewById(R.id.close).performClick();
        Waits.settle(100);
        assertNull(home.getSupportFragmentManager().findFragmentByTag("NativeInterstitial"));
    }

    /**
     * The launch interstitial's countdown (AutoClose 8 s) stops while the app is paused and goes
     * on with the time left once it is back: 3 s before the pause and 5 s after it, the ad is gone.
     */
    @Test
    public void interstitialClosesItselfWithTheTimeLeftAfterAPause() throws Exception
    {
        FinishedSetup.finish("Sky");
        ActivityController<HomeScreenActivity> home = fourthStart();
        waitForAd(home.get());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        home.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5100));
        Waits.settle(100);
        assertNull(home.get().getSupportFragmentManager().findFragmentByTag("NativeInterstitial"));
    }

    /** With Freeview, whose channels have no interstitial, the request finds none and nothing appears. */
    @Test
    public void noLaunchInterstitialWhenTheServerHasNone() throws Exception
    {
        FinishedSetup.finish();
        HomeScreenActivity home = fourthStart().get();
        Waits.until(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                return SharedPreferencesUtil.loadPreferenceLong("lastInterstitial", context) > 0 && !requestRunning();
            }
        }, 10000);
        Waits.settle(200);
        assertNull(home.getSupportFragmentManager().findFragmentByTag("NativeInterstitial"));
    }

    /** True while a thread runs the home screen's interstitial request. */
    private static boolean requestRunning()
    {
        for(StackTraceElement[] stack : Thread.getAllStackTraces().values())
        {
            for(StackTraceElement frame : stack)
            {
                if(frame.getClassName().equals(SOLRNativeInterstitialsRequestRunnable.class.getName()))
                {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Back from the background (the app left for more than two seconds), the home screen asks
     * again only when the last interstitial is ten minutes old or more.
     */
    @Test
    public void interstitialAgainOnReturnFromTheBackgroundAfterTenMinutes() throws Exception
    {
        FinishedSetup.finish("Sky");
        ActivityController<HomeScreenActivity> home = fourthStart();
        waitForAd(home.get()).getView().findViewById(R.id.close).performClick();
        long shown = SharedPreferencesUtil.loadPreferenceLong("lastInterstitial", context);

        toBackgroundAndBack(home);
        assertEquals(shown, SharedPreferencesUtil.loadPreferenceLong("lastInterstitial", context));

        SharedPreferencesUtil.savePreferences("lastInterstitial", shown - 10 * 60000L, context);
        toBackgroundAndBack(home);
        assertEquals("Sports Arena: welcome back", title(waitForAd(home.get())));
    }

    private static void toBackgroundAndBack(ActivityController<HomeScreenActivity> home) throws Exception
    {
        home.pause().stop();
        Waits.until(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                return Singleton.getInstance().wasInBackground;
            }
        }, 5000);
        home.restart().resume();
    }

    /**
     * J17 pre-roll: a stream opens paused under the server's video interstitial; a tap on the ad
     * opens its page, records click event 15 and takes the ad away.
     */
    @Test
    public void videoPreRollOpensItsPageOnATap() throws Exception
    {
        FinishedSetup.finish();
        long userId = UserEvents.newUser();
        Intent watch = new Intent(context, VideoViewActivity.class).putExtra("url", "http://127.0.0.1:8780/live/1001.m3u8");
        VideoViewActivity video = Robolectric.buildActivity(VideoViewActivity.class, watch).setup().get();

        NativeInterstitialDialog ad = waitForAd(video);
        assertEquals("Coming up next", title(ad));
        ad.getView().performClick();
        Intent page = shadowOf(video).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://127.0.0.1:8780/help/home", page.getStringExtra("url"));
        UserEvents.waitFor(userId, "15", "ad-5");
        Waits.settle(100);
        assertNull(video.getSupportFragmentManager().findFragmentByTag("NativeInterstitial"));
    }
}

/*
 * Two tests bind a series alert button the same way, click it, and check the local AlertSeriesAll
 * record and label. They then poll the push server until the "series:<id>" subscription for this
 * install's registration id appears or disappears. One test removes the alert through "reset all
 * alerts" in a NotificationMenu hosted in a bare FragmentActivity. The other clicks the button a
 * second time. Each test uses its own series id (700, 702), so a subscription left by one cannot
 * satisfy the other's waits.
 */
package com.yo.tv.listeners;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.utility.android.base.network.APIRequest;
import com.yo.tv.R;
import com.yo.tv.Singleton;
import com.yo.tv.Waits;
import com.yo.tv.YoTvTestRunner;
import com.yo.tv.database.AlertSeriesAll;
import com.yo.tv.database.model.SOLRSearch;
import com.yo.tv.fragments.settingsFragments.NotificationMenu;
import com.yo.tv.utils.PushNotificationUtil;
import com.yo.tv.utils.SharedPreferencesUtil;
import com.yo.tv.utils.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Series alerts are push subscriptions: adding one registers this install for push and
 * subscribes it on the server; turning it off, or "reset all alerts" in the notification settings,
 * unsubscribes it.
 */
@RunWith(YoTvTestRunner.class)
public class SeriesAlertSOLROnClickListenerTest
{
    private final Context context = Singleton.getInstance().getContext();

    @Test
    public void seriesAlertIsSubscribedOnTheServerAndResettingAllAlertsRemovesIt() throws Exception
    {
        // The programme panel offers series alerts only with Play Services, which are absent here.
        assertFalse(PushNotificationUtil.checkPlayServices());
        // The label is handed in so the test can read the text the listener writes to it.
        TextView label = new TextView(context);
        LinearLayout button = seriesAlertButton(700, label);

        button.performClick();

        assertTrue(AlertSeriesAll.alertExists("700"));
        assertEquals(context.getString(R.string.Remove_Series_Alert_mdash_all_channels), label.getText().toString());
        waitForSubscription("series:700", true);

        // NotificationMenu is added into a frame with the contentFrame id. commitNow attaches it
        // at once, so its resetAlerts view can be found on the next line.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout frame = new FrameLayout(activity);
        frame.setId(R.id.contentFrame);
        activity.setContentView(frame);
        activity.getSupportFragmentManager().beginTransaction().add(R.id.contentFrame, new NotificationMenu()).commitNow();
        activity.findViewById(R.id.resetAlerts).performClick();

        assertFalse(AlertSeriesAll.alertExists("700"));
        waitForSubscription("series:700", false);
    }

    @Test
    public void turningTheSeriesAlertOffUnsubscribesIt() throws Exception
    {
        // The label is not checked here, so a throwaway TextView is passed.
        LinearLayout button = seriesAlertButton(702, new TextView(context));
        button.performClick();
        waitForSubscription("series:702", true);

        // A second click on the same button turns the alert off.
        button.performClick();

        assertFalse(AlertSeriesAll.alertExists("702"));
        waitForSubscription("series:702", false);
    }

    /** The series alert button as the programme panel binds it (ReworkedEngageBuilder.getButtonsPanel). */
    private LinearLayout seriesAlertButton(int seriesId, TextView label)
    {
        // Sets the region preference each time a button is built, before any click.
        SharedPreferencesUtil.savePreferences("region", "uk", context);
        SOLRSearch programme = new SOLRSearch();
        programme.set_SeriesId(seriesId);
        LinearLayout button = new LinearLayout(context);
        ImageView icon = new ImageView(context);
        // The listener gets the programme, the icon and the label from these three tags.
        button.setTag(R.string.solr, programme);
        button.setTag(R.string.icon, icon);
        button.setTag(R.string.titleTextView, label);
        // Puts the button in its inactive state, showing the add icon and the add text.
        Util.setButtonWithText(button, icon, label, R.drawable.addseriesallalert, false, R.string.Add_Series_Alert_mdash_all_channels);
        button.setOnClickListener(new SeriesAlertSOLROnClickListener());
        return button;
    }

    /** Waits until the server does or does not hold the subscription for this install. */
    private void waitForSubscription(final String subscription, final boolean held) throws Exception
    {
        Waits.until(new Callable<Boolean>()
        {
            @Override
            public Boolean call() throws Exception
            {
                String regid = PushNotificationUtil.getRegistrationId(context);
                // Until push registration yields an id the poll returns false, even when waiting
                // for absence, so both kinds of wait need a completed registration.
                if(regid.isEmpty())
                {
                    return false;
                }
                // Derives the list endpoint from the subscribe endpoint by swapping the path
                // segment, so ".../subscribe/series" becomes ".../subscriptions".
                String url = context.getString(R.string.push_subscribe_series_alert).replace("subscribe/series", "subscriptions");
                // The name is matched with its quotes, so "series:70" cannot match "series:700".
                // Comparing with held makes the poll succeed on presence or on absence, as asked.
                return APIRequest.makeGetRequest(url + "?RegistrationId=" + regid).contains("\"" + subscription + "\"") == held;
            }
        }, 10000);
    }
}

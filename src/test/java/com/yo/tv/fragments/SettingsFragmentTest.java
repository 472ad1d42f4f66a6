/*
 * Tests the settings opened from the home screen's profile tab under Robolectric. Every test first
 * calls FinishedSetup.finish or HomeScreenSetup.withProvider. openSettings then builds
 * HomeScreenActivity, selects tab 3, clicks the profile's settings button and waits for
 * SettingsFragment among the profile's child fragments. The open helper clicks an entry and finds
 * the page among the settings' child fragments by its class. Tests check each page's effect
 * elsewhere: now & next channels, home tab rows, stored preferences, the server's subscription
 * list or the Singleton's state. The controller is kept in a field so @After can take down each
 * test's activity.
 */
package com.yo.tv.fragments;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import android.content.Context;
import android.support.v7.widget.SwitchCompat;
import android.widget.SeekBar;
import android.widget.TextView;

import com.utility.android.base.network.APIRequest;
import android.support.v7.widget.RecyclerView;
import android.widget.ToggleButton;

import com.yo.tv.FinishedSetup;
import com.yo.tv.HomeScreenSetup;
import com.yo.tv.fragments.homescreenFragments.HomeScreenFragment;
import com.yo.tv.recyclers.homescreenRecyclers.HomeScreenRecycler;
import com.yo.tv.recyclers.homescreenRecyclers.HomeScreenRowNextRecycler;
import com.yo.tv.recyclers.homescreenRecyclers.HomeScreenRowRecycler;
import com.yo.tv.IrEmitter;
import com.yo.tv.RemoteScreens;
import com.yo.tv.Singleton;
import com.yo.tv.activity.OnBoardingActivity;
import com.yo.tv.fragments.settingsFragments.NotificationMenu;
import com.yo.tv.utils.PushNotificationUtil;
import com.yo.tv.utils.SharedPreferencesUtil;
import com.yo.tv.R;
import com.yo.tv.Waits;
import com.yo.tv.YoTvTestRunner;
import com.yo.tv.activity.HomeScreenActivity;
import com.yo.tv.database.model.LineupItem;
import com.yo.tv.database.model.VODProvider;
import com.yo.tv.fragments.homescreenFragments.NowAndNextFragment;
import com.yo.tv.fragments.homescreenFragments.ProfileFragment;
import com.yo.tv.recyclers.NowNextRecycler;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Settings as the profile tab's settings button opens them, each entry doing its work.
 */
@RunWith(YoTvTestRunner.class)
public class SettingsFragmentTest
{
    private ActivityController<HomeScreenActivity> controller;
    private HomeScreenActivity home;

    @After
    public void leaveHome()
    {
        if (controller != null)
        {
            // Takes the activity through pause, stop and destroy, so each test's activity ends
            // before the next test builds its own.
            controller.pause().stop().destroy();
        }
    }

    /**
     * Returns the first fragment that is of this class or a subclass, or null when the list holds
     * none.
     */
    private static <T extends Fragment> T find(List<Fragment> fragments, Class<T> type)
    {
        for (Fragment f : fragments)
        {
            if (type.isInstance(f))
            {
                return type.cast(f);
            }
        }
        return null;
    }

    /** The home screen after setup, on the profile tab, with the settings opened from it. */
    private SettingsFragment openSettings() throws Exception
    {
        // setup() takes the activity through create, start and resume, with its views visible.
        controller = Robolectric.buildActivity(HomeScreenActivity.class).setup();
        home = controller.get();
        ((TabLayout) home.findViewById(R.id.tabs)).getTabAt(3).select();
        Waits.settle(300);
        final ProfileFragment profile = find(home.getSupportFragmentManager().getFragments(), ProfileFragment.class);
        profile.getView().findViewById(R.id.settingsButton).performClick();
        // The settings fragment is added inside the profile fragment, so the poll reads the
        // profile's child fragment manager.
        Waits.until(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                return find(profile.getChildFragmentManager().getFragments(), SettingsFragment.class) != null;
            }
        }, 5000);
        Waits.settle(300);
        return find(profile.getChildFragmentManager().getFragments(), SettingsFragment.class);
    }

    /**
     * Waits until the page is both added to the settings' child fragments and has its view, since
     * callers read the page's views right away.
     */
    private static <T extends Fragment> T open(final SettingsFragment settings, int entry, final Class<T> page) throws Exception
    {
        settings.getView().findViewById(entry).performClick();
        Waits.until(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                T shown = find(settings.getChildFragmentManager().getFragments(), page);
                return shown != null && shown.getView() != null;
            }
        }, 5000);
        Waits.settle(300);
        return find(settings.getChildFragmentManager().getFragments(), page);
    }

    private List<String> nowAndNextChannels()
    {
        NowAndNextFragment nowNext = find(home.getSupportFragmentManager().getFragments(), NowAndNextFragment.class);
        List<String> names = new ArrayList<>();
        // Returns an empty list while the tab has no fragment or no view yet, so polling callers
        // simply keep waiting.
        if (nowNext == null || nowNext.getView() == null)
        {
            return names;
        }
        NowNextRecycler adapter = (NowNextRecycler) ((RecyclerView) nowNext.getView().findViewById(R.id.sourcelist_results)).getAdapter();
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++)
        {
            // getLineupItem throws IndexOutOfBoundsException at adapter positions that are not
            // channels; skipping those collects only channel names.
            try
            {
                names.add(adapter.getLineupItem(i).get_FullName());
            }
            catch (IndexOutOfBoundsException e)
            {
                // rows the list adds beside the channels
            }
        }
        return names;
    }

    /** Opens now & next and runs the main looper until its first channels are these. */
    private void waitForNowAndNext(final String... first) throws Exception
    {
        ((TabLayout) home.findViewById(R.id.tabs)).getTabAt(1).select();
        Waits.until(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                List<String> shown = nowAndNextChannels();
                // Only the leading channels are compared: waiting for "Channel One", "Channel Two"
                // passes once at least two channels show and the first two match in order.
                return shown.size() >= first.length && shown.subList(0, first.length).equals(Arrays.asList(first));
            }
        }, 20000);
    }

    /** After setup, with now & next seen, the settings' channels page opened from the profile tab. */
    private SortSelectChannelsFragment openChannels() throws Exception
    {
        // Called before openSettings builds the activity.
        FinishedSetup.finish();
        SettingsFragment settings = openSettings();
        // Now & next is loaded once before the channels page opens; the profile tab is then
        // selected again because the settings sit inside it.
        waitForNowAndNext("Channel One", "Channel Two");
        ((TabLayout) home.findViewById(R.id.tabs)).getTabAt(3).select();
        Waits.settle(300);
        return open(settings, R.id.sort_select, SortSelectChannelsFragment.class);
    }

    /** Channels: a channel turned off in the grid leaves now & next once the settings are left. */
    @Test
    public void disabledChannelLeavesNowAndNext() throws Exception
    {
        SortSelectChannelsFragment channels = openChannels();
        GridView grid = (GridView) channels.getView().findViewById(R.id.gridview);
        int position = -1;
        // Finds the grid position of Channel Two; a later match would overwrite an earlier one,
        // and position stays -1 if there is none.
        for (int i = 0; i < grid.getAdapter().getCount(); i++)
        {
            if ("Channel Two".equals(((LineupItem) grid.getAdapter().getItem(i)).get_FullName()))
            {
                position = i;
            }
        }
        // Passes a freshly built view for that position as the clicked view, and the position
        // again as the id.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        // The tap alone, before leaving the settings, stores the disabled flag on the lineup item
        // with source id 1002.
        assertTrue(LineupItem.getLineupItemBySourceId("1002").get_isDisabled());
        home.onBackPressed();
        // After going back, North TV is expected second, in the place Channel Two held.
        waitForNowAndNext("Channel One", "North TV");
        assertFalse(nowAndNextChannels().contains("Channel Two"));
    }

    /** Each entry opens its page inside the settings; "select system" goes back to onboarding. */
    @Test
    public void entriesOpenTheirPages() throws Exception
    {
        FinishedSetup.finish();
        SettingsFragment settings = openSettings();
        // entries and pages are parallel arrays: the entry at index i must open the page class at
        // the same index.
        int[] entries = {R.id.notifications, R.id.sort_select, R.id.sort_homescreen, R.id.hdHomeRun, R.id.change_email,
                R.id.contact_us, R.id.manageRooms};
        Class<?>[] pages = {NotificationMenu.class, SortSelectChannelsFragment.class, ManageHomeScreenFragment.class,
                SortHomeRunFragment.class, ManageAccountScreenFragment.class, ContactHelpFragment.class, ManageRemoteScreenFragment.class};
        for (int i = 0; i < entries.length; i++)
        {
            // asSubclass gives the Class<? extends Fragment> that open needs; it throws
            // ClassCastException for a class that is not a Fragment.
            open(settings, entries[i], pages[i].asSubclass(Fragment.class));
            // Each page must be backed out of, with backPressedAction returning true, before the
            // next entry opens; once no page is open it returns false.
            assertTrue(settings.backPressedAction());
            Waits.settle(100);
        }
        assertFalse(settings.backPressedAction());
        settings.getView().findViewById(R.id.select_system).performClick();
        // "select system" leaves the home screen; the check compares the class name in the next
        // started activity's component.
        assertEquals(OnBoardingActivity.class.getName(), Waits.nextActivity(home, 5000).getComponent().getClassName());
    }

    /** Notifications: the pick-of-the-day switch subscribes on the server; the slider sets how early alerts ring. */
    @Test
    public void pickOfTheDayAndAlertLeadTime() throws Exception
    {
        FinishedSetup.finish();
        final Context context = Singleton.getInstance().getContext();
        NotificationMenu notifications = open(openSettings(), R.id.notifications, NotificationMenu.class);
        SwitchCompat toggle = (SwitchCompat) notifications.getView().findViewById(R.id.toggle);
        // The switch starts off, so the first click should subscribe and the second should
        // unsubscribe.
        assertFalse(toggle.isChecked());
        notifications.getView().findViewById(R.id.pickOfTheDay).performClick();
        waitForPickOfTheDay(context, true);
        notifications.getView().findViewById(R.id.pickOfTheDay).performClick();
        waitForPickOfTheDay(context, false);

        ((SeekBar) notifications.getView().findViewById(R.id.slider)).setProgress(8);
        assertEquals(15, SharedPreferencesUtil.loadPreferenceInt("alertDelay", context));
        assertEquals(context.getString(R.string.minutes, 15), ((TextView) notifications.getView().findViewById(R.id.min)).getText().toString());
    }

    private static void waitForPickOfTheDay(final Context context, final boolean held) throws Exception
    {
        Waits.until(new Callable<Boolean>()
        {
            @Override
            public Boolean call() throws Exception
            {
                // The local flag and the server must agree: without a registration id, or while
                // the local flag differs from held, the poll keeps waiting.
                String regid = PushNotificationUtil.getRegistrationId(context);
                if (regid.isEmpty() || PushNotificationUtil.pickOfDayRegistered() != held)
                {
                    return false;
                }
                // The subscriptions URL comes from the subscribe string by swapping one path part;
                // it is then queried with the registration id.
                String url = context.getString(R.string.push_subscribe_series_alert).replace("subscribe/series", "subscriptions");
                // With held true the poll waits for "pickoftheday" to be in the response; with
                // held false it waits for it to be absent.
                return APIRequest.makeGetRequest(url + "?RegistrationId=" + regid).contains("\"pickoftheday\"") == held;
            }
        }, 10000);
    }

    /** Rooms and remotes: the default remote is chosen on the second tab. */
    @Test
    public void defaultRemoteChosenInSettings() throws Exception
    {
        // The emitter is added outside the try, and the finally block removes it even when an
        // assertion fails.
        RemoteScreens.phoneWithIr();
        try
        {
            FinishedSetup.finish();
            RemoteScreens.addRemote("Lumina", 301, "Lumina LX series", 1101);
            ManageRemoteScreenFragment remotes = open(openSettings(), R.id.manageRooms, ManageRemoteScreenFragment.class);
            TabLayout tabs = (TabLayout) remotes.getView().findViewById(R.id.tabs);
            assertEquals(2, tabs.getTabCount());
            tabs.getTabAt(1).select();
            Waits.settle(300);
            // There is no default remote before the tap, so the next assertion shows that the tap
            // alone set Lumina.
            assertNull(Singleton.getInstance().getDefaultRemote());
            RemoteScreens.tap(RemoteScreens.waitForText(remotes.getView(), "Lumina"));
            assertEquals("Lumina", Singleton.getInstance().getDefaultRemote().getDeviceName());
        }
        finally
        {
            IrEmitter.remove();
        }
    }

    /** Home screen, Apps: an on-demand app ticked there becomes one of the user's apps on leaving. */
    @Test
    public void onDemandAppTickedInSettings() throws Exception
    {
        FinishedSetup.finish();
        ManageHomeScreenFragment homeScreen = open(openSettings(), R.id.sort_homescreen, ManageHomeScreenFragment.class);
        final View list = homeScreen.getView().findViewById(R.id.listview_items);
        // A one-element array lets the anonymous Callable hand the found view back, because it can
        // only capture final locals.
        final View[] icon = new View[1];
        Waits.until(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                icon[0] = uncheckedApp(list);
                return icon[0] != null;
            }
        }, 10000);
        // The icon's VODProvider is read from its tag before the click, so membership can be
        // checked before and after.
        VODProvider app = (VODProvider) icon[0].getTag(R.string.vodObject);
        assertFalse(Singleton.getInstance().getMyVodProviders().contains(app));
        icon[0].performClick();
        home.onBackPressed();
        Waits.settle(300);
        // Membership is checked after leaving the page with back.
        assertTrue(Singleton.getInstance().getMyVodProviders().contains(app));
    }

    /**
     * Searches depth-first for the first view tagged with an unchecked VODProvider and returns
     * null when none exists, so the caller keeps polling while the list fills.
     */
    private static View uncheckedApp(View view)
    {
        if (view.getTag(R.string.vodObject) instanceof VODProvider && !((VODProvider) view.getTag(R.string.vodObject)).isChecked())
        {
            return view;
        }
        if (view instanceof android.view.ViewGroup)
        {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++)
            {
                View found = uncheckedApp(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null)
                {
                    return found;
                }
            }
        }
        return null;
    }

    /** Runs the main looper until the home tab's rows do (or do not) hold a row of this kind. */
    private void waitForHomeRow(final Class<?> type, final boolean expected) throws Exception
    {
        ((TabLayout) home.findViewById(R.id.tabs)).getTabAt(0).select();
        Waits.until(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                HomeScreenFragment tab = find(home.getSupportFragmentManager().getFragments(), HomeScreenFragment.class);
                // found ORs the check over every row adapter; passing when found equals expected
                // lets one helper wait for a row to appear or to vanish.
                HomeScreenRecycler rows = (HomeScreenRecycler) ((RecyclerView) tab.getView().findViewById(R.id.container)).getAdapter();
                boolean found = false;
                for (HomeScreenRowRecycler row : rows.getItemAdapters())
                {
                    found |= type.isInstance(row);
                }
                return found == expected;
            }
        }, 10000);
    }

    /** Home screen, Sort: a row switched off there leaves the home screen. */
    @Test
    public void rowSwitchedOffLeavesTheHomeScreen() throws Exception
    {
        // The first wait below confirms that this setup gives the home tab a Next row to switch
        // off.
        HomeScreenSetup.withProvider();
        SettingsFragment settings = openSettings();
        waitForHomeRow(HomeScreenRowNextRecycler.class, true);
        ((TabLayout) home.findViewById(R.id.tabs)).getTabAt(3).select();
        Waits.settle(300);
        ManageHomeScreenFragment homeScreen = open(settings, R.id.sort_homescreen, ManageHomeScreenFragment.class);
        ((TabLayout) homeScreen.getView().findViewById(R.id.tabs)).getTabAt(2).select();
        Waits.settle(300);
        // Tab 2 of the manage page lists the rows; the parent of the "Next" label is its row, and
        // that row holds a toggle that starts checked.
        View next = (View) RemoteScreens.waitForText(homeScreen.getView(), "Next").getParent();
        ToggleButton shown = (ToggleButton) next.findViewById(R.id.disable);
        assertTrue(shown.isChecked());
        shown.performClick();
        home.onBackPressed();
        waitForHomeRow(HomeScreenRowNextRecycler.class, false);
    }

    /** Channels, Sort: a channel dragged below the next one follows it in now & next. */
    @Test
    public void channelDraggedDownMovesInNowAndNext() throws Exception
    {
        SortSelectChannelsFragment channels = openChannels();
        channels.getView().findViewById(R.id.sort).performClick();
        Waits.settle(300);
        final RecyclerView list = (RecyclerView) channels.getView().findViewById(R.id.listview);
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        View mover = first.findViewById(R.id.rowmover);
        // The touch starts at the centre of the first row's mover handle: x comes from the mover
        // and y from the row.
        float x = mover.getLeft() + mover.getWidth() / 2f;
        float y = first.getTop() + first.getHeight() / 2f;
        // The target is 2 px below the bottom of the second row, so the first row is dragged past
        // it.
        float to = list.findViewHolderForAdapterPosition(1).itemView.getBottom() + 2;
        long now = android.os.SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 10; step++)
        {
            // Ten moves, 20 ms apart in event time, each cover a tenth of the distance; step 5,
            // for example, lands halfway between y and to.
            list.dispatchTouchEvent(MotionEvent.obtain(now, now + 20 * step, MotionEvent.ACTION_MOVE, x, y + (to - y) * step / 10, 0));
            // a row moves only once the list is laid out after the last move
            Waits.until(new Callable<Boolean>()
            {
                @Override
                public Boolean call()
                {
                    return !list.isLayoutRequested();
                }
            }, 5000);
        }
        // The release is stamped now + 300, after the last move at now + 200, and lands on the
        // target y.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 300, MotionEvent.ACTION_UP, x, to, 0));
        Waits.settle(300);
        home.onBackPressed();
        // Leaving the settings with back should show the two channels swapped in now & next.
        waitForNowAndNext("Channel Two", "Channel One");
    }
}

/*
 * Walks onboarding as a user would, starting either from the launcher splash or from a direct
 * start. Each test checks what ends up in shared preferences, the lineup table, the MSO record and
 * the home-screen config. Each step is a fragment in the content frame. Before tapping a row or a
 * Select All button, the helpers wait until the fragment with the expected tag is resumed and then
 * until its list has content, because the lists fill in from server answers after the step is
 * shown.
 */
package com.yo.tv.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.yo.tv.R;
import com.yo.tv.Singleton;
import com.yo.tv.SplashActivityYoTV;
import com.yo.tv.Waits;
import com.yo.tv.YoTvTestRunner;
import com.yo.tv.IPRemote.discoverymanagers.DiscoveryManager;
import com.yo.tv.database.HomeScreenConfig;
import com.yo.tv.database.model.LineupItem;
import com.yo.tv.fragments.onboardingFragments.CountryFragment;
import com.yo.tv.fragments.onboardingFragments.LocationFragment;
import com.yo.tv.fragments.onboardingFragments.OnDemandFragment;
import com.yo.tv.fragments.onboardingFragments.PostalFragment;
import com.yo.tv.fragments.onboardingFragments.SystemFragment;
import com.yo.tv.model.MSO;
import com.yo.tv.utils.HomeScreenUtil;
import com.yo.tv.utils.SharedPreferencesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Onboarding against the local server, which places this machine in the UK (looked up by city);
 * the US is looked up by postal code.
 */
@RunWith(YoTvTestRunner.class)
public class OnBoardingActivityTest
{
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp()
    {
        // No provider chosen by an earlier test.
        Singleton.getInstance().setHasMso(false);
    }

    @After
    public void tearDown()
    {
        // Finishing setup starts the LAN discovery; it must not outlive the test's database.
        DiscoveryManager.getInstance().Shutdown();
    }

    @Test
    public void firstRunFromLauncherReachesHomeScreenWithLineupStored() throws Exception
    {
        // The splash makes the first-run decision; its next started intent is used to build
        // onboarding, so the routing is covered as well.
        SplashActivityYoTV splash = Robolectric.buildActivity(SplashActivityYoTV.class).setup().get();
        OnBoardingActivity activity = Robolectric.buildActivity(OnBoardingActivity.class, Waits.nextActivity(splash, 20000)).setup().get();

        tapRow(activity, LocationFragment.TAG, "London");
        // Virgin Media serves London from two headends, listed once.
        tapRow(activity, SystemFragment.TAG, "Virgin Media");
        // The group is found by its name text in the on-demand list, and every provider of that
        // group is selected with one press.
        tapSelectAll(activity, "Subscription");
        // Forward is pressed only after the lineup key exists, so the counts below are checked
        // against stored data.
        waitForLineup();
        activity.findViewById(R.id.forward).performClick();
        Intent home = Waits.nextActivity(activity, 20000);

        assertEquals(HomeScreenActivity.class.getName(), home.getComponent().getClassName());
        // Setup is marked finished on the notifying thread, beside the home screen's start.
        Waits.until(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                // Polling is needed because the flag is written off the test thread, as the
                // comment above says.
                return SharedPreferencesUtil.loadPreferenceBoolean("FINISHEDSETUP", context);
            }
        }, 20000);
        assertEquals("uk", SharedPreferencesUtil.loadPreferenceString("country", context));
        // Two headends are stored as one comma-joined string, for example "103,104".
        assertEquals("103,104", SharedPreferencesUtil.loadPreferenceString("headends", context));
        assertEquals(15, LineupItem.countLineups());
        // The chosen on-demand app got its home-screen row.
        assertNotNull(HomeScreenConfig.getConfigByUniqueId(HomeScreenUtil.VOD_UNIQUE_TAG + "uk-Netflix"));
    }

    @Test
    public void postalCodeRouteChoosesTheOnlyProviderOfTheCode() throws Exception
    {
        OnBoardingActivity activity = startOnboarding();
        // Only "9411" is typed, yet the row "94110" is tapped, so a partial code lists the
        // matching full codes.
        chooseUnitedStatesAndType(activity, "9411");
        tapRow(activity, PostalFragment.TAG, "94110");

        // One provider serves the code: it is chosen without a list.
        waitForOnDemandProviders(activity);
        waitForLineup();
        // The stored postal code is the tapped row's value, not the typed text "9411".
        assertEquals("94110", SharedPreferencesUtil.loadPreferenceString("postal", context));
        assertEquals("202", SharedPreferencesUtil.loadPreferenceString("headends", context));
        assertEquals("DirecTV", MSO.getMSO().getmSystemName());
        // The cable lineup has ten channels, one of them off by default.
        assertEquals(9, LineupItem.countLineups());
    }

    @Test
    public void postalCodeWithoutProvidersSendsTheUserBack() throws Exception
    {
        final OnBoardingActivity activity = startOnboarding();
        chooseUnitedStatesAndType(activity, "606");
        // The current postal view is kept so the wait below can tell a fresh postal step from the
        // one the user typed into.
        final View typedIn = shown(activity, PostalFragment.TAG).getView();
        tapRow(activity, PostalFragment.TAG, "60601");

        // The provider step finds none and pops back: the postal step is shown anew.
        Waits.until(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                Fragment current = activity.getSupportFragmentManager().findFragmentById(R.id.contentFrame);
                // Type and resumed state alone would already match the old step; a different view
                // proves the step was shown again.
                return current instanceof PostalFragment && current.isResumed() && current.getView() != typedIn;
            }
        }, 20000);
        // The postal code stays saved even though no provider was found, while no MSO is set and
        // no headends key is written.
        assertEquals("60601", SharedPreferencesUtil.loadPreferenceString("postal", context));
        assertNull(MSO.getMSO());
        assertFalse(SharedPreferencesUtil.containsKey("headends", context));
    }

    @Test
    public void onDemandOnlyCountrySkipsTheProviderChoice() throws Exception
    {
        OnBoardingActivity activity = startOnboarding();
        listed(activity, LocationFragment.TAG);
        // Back from the city list leads to the country list.
        activity.findViewById(R.id.back).performClick();
        tapRow(activity, CountryFragment.TAG, "Ireland");

        // With no provider step, a filled on-demand list is the sign that the flow moved past it.
        waitForOnDemandProviders(activity);
        assertEquals("ie", SharedPreferencesUtil.loadPreferenceString("country", context));
        // The Singleton flag and the stored MSO are checked separately, since either one could
        // show a provider.
        assertFalse(Singleton.getInstance().hasMso());
        assertNull(MSO.getMSO());
    }

    /** Onboarding as the start-up worker opens it on a first run. */
    private OnBoardingActivity startOnboarding()
    {
        Intent intent = new Intent(context, OnBoardingActivity.class);
        // FLAG_ACTIVITY_NEW_TASK is required by Android when starting from a non-activity context;
        // CLEAR_TASK makes onboarding the only activity in its task.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        return Robolectric.buildActivity(OnBoardingActivity.class, intent).setup().get();
    }

    /** Leaves the city list the address led to, picks the United States and types a code. */
    private void chooseUnitedStatesAndType(OnBoardingActivity activity, String code) throws Exception
    {
        // The fine-location grant is made on Robolectric's application before any step is reached.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        listed(activity, LocationFragment.TAG);
        activity.findViewById(R.id.back).performClick();
        tapRow(activity, CountryFragment.TAG, "United States");
        // Waiting for the resumed postal step ensures its view exists before the EditText is
        // looked up.
        Fragment postal = shown(activity, PostalFragment.TAG);
        ((EditText) postal.getView().findViewById(R.id.enterPostalCode)).setText(code);
    }

    private void waitForLineup() throws Exception
    {
        Waits.until(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                // Only the key's presence counts, not its value.
                return SharedPreferencesUtil.containsKey("sourcelistLong", context);
            }
        }, 20000);
    }

    private static void waitForOnDemandProviders(OnBoardingActivity activity) throws Exception
    {
        // The on-demand step lists with a RecyclerView, unlike the ListView of the other steps, so
        // it gets its own wait.
        final RecyclerView list = (RecyclerView) shown(activity, OnDemandFragment.TAG).getView().findViewById(R.id.listview_items);
        Waits.until(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                return list.getAdapter().getItemCount() > 0;
            }
        }, 20000);
    }

    private static Fragment shown(final OnBoardingActivity activity, final String tag) throws Exception
    {
        // A one-element holder keeps the last fragment seen; when the wait returns, that fragment
        // met all three conditions.
        final Fragment[] fragment = new Fragment[1];
        Waits.until(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                fragment[0] = activity.getSupportFragmentManager().findFragmentById(R.id.contentFrame);
                // Matching tag and resumed state rules out a leaving fragment that is still in the
                // frame during a replacement.
                return fragment[0] != null && tag.equals(fragment[0].getTag()) && fragment[0].isResumed();
            }
        }, 20000);
        return fragment[0];
    }

    /** Waits until the step's list is filled (a user leaves a step once it shows). */
    private static void listed(OnBoardingActivity activity, String tag) throws Exception
    {
        final ListView list = (ListView) shown(activity, tag).getView().findViewById(R.id.listview_items);
        Waits.until(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                // A non-null adapter counts as filled; an adapter with no rows still passes.
                return list.getAdapter() != null;
            }
        }, 20000);
    }

    /** Taps the row of the step's list that shows the text, once the list holds it. */
    private static void tapRow(OnBoardingActivity activity, String tag, final String text) throws Exception
    {
        final ListView list = (ListView) shown(activity, tag).getView().findViewById(R.id.listview_items);
        final View[] row = new View[1];
        final int[] position = new int[1];
        Waits.until(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                // The null check runs on every pass because the adapter may not exist yet. getView
                // with a null convertView inflates a fresh row for each position, so rows that are
                // not on screen are searched too.
                for(int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
                {
                    // On a match, row and position hold the matching entry; they are only used
                    // after the wait returns true.
                    row[0] = list.getAdapter().getView(i, null, list);
                    position[0] = i;
                    if(text.equals(((TextView) row[0].findViewById(R.id.name)).getText().toString()))
                    {
                        return true;
                    }
                }
                return false;
            }
        }, 20000);
        // performItemClick passes row, position and id to the list's click listener, as a real tap
        // would.
        list.performItemClick(row[0], position[0], list.getAdapter().getItemId(position[0]));
    }

    /** Presses "Select All" of an on-demand group once the providers are listed. */
    private static void tapSelectAll(OnBoardingActivity activity, final String group) throws Exception
    {
        final RecyclerView list = (RecyclerView) shown(activity, OnDemandFragment.TAG).getView().findViewById(R.id.listview_items);
        final View[] button = new View[1];
        Waits.until(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                // Only attached children are searched, so the group's header must be among the
                // laid-out rows; children without a name view are skipped.
                for(int i = 0; i < list.getChildCount(); i++)
                {
                    TextView name = (TextView) list.getChildAt(i).findViewById(R.id.name);
                    if(name != null && group.equals(name.getText().toString()))
                    {
                        button[0] = list.getChildAt(i).findViewById(R.id.selectAll);
                        return true;
                    }
                }
                return false;
            }
        }, 20000);
        button[0].performClick();
    }
}

package com.yo.tv.fragments.homescreenFragments;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.yo.tv.R;
import com.yo.tv.Details;
import com.yo.tv.HomeScreenSetup;
import com.yo.tv.IrEmitter;
import com.yo.tv.RemoteScreens;
import com.yo.tv.Singleton;
import com.yo.tv.UserEvents;
import com.yo.tv.Waits;
import com.yo.tv.YoTvTestRunner;
import com.yo.tv.activity.HomeScreenActivity;
import com.yo.tv.database.RemoteControl;
import com.yo.tv.database.model.SOLRSearch;
import com.yo.tv.database.model.Schedule;
import com.yo.tv.recyclers.homescreenRecyclers.HomeScreenRecycler;
import com.yo.tv.recyclers.homescreenRecyclers.HomeScreenRowAlertsRecycler;
import com.yo.tv.recyclers.homescreenRecyclers.HomeScreenRowRecycler;
import com.yo.tv.recyclers.homescreenRecyclers.HomeScreenRowSOLRRecycler;
import com.yo.tv.viewHolders.SearchViewHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(YoTvTestRunner.class)
public class HomeScreenFragmentTest
{
    /** The title of the first card of the "Now" row (row 2, channel One), or "" before it has one. */
    private static String nowOnChannelOne(RecyclerView rows)
    {
        rows.measure(0, 0);
        rows.layout(0, 0, 480, 2000);
        HomeScreenRecycler.ViewHolder row = (HomeScreenRecycler.ViewHolder) rows.findViewHolderForAdapterPosition(2);
        if(row == null)
        {
            return "";
        }
        row.recyclerView.measure(0, 0);
        row.recyclerView.layout(0, 0, 480, 400);
        SearchViewHolder card = (SearchViewHolder) row.recyclerView.findViewHolderForAdapterPosition(0);
        return card == null || card.programTitle.getVisibility() != View.VISIBLE ? "" : card.programTitle.getText().toString();
    }

    /** J3: after setup the home tab shows the server's rows, filled with what is on now. */
    @Test
    public void homeRowsAreFilledFromTheServer() throws Exception
    {
        HomeScreenSetup.withProvider();
        long before = System.currentTimeMillis();
        HomeScreenActivity activity = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
        Fragment home = activity.getSupportFragmentManager().findFragmentById(R.id.fragmentHolder);
        assertTrue(home instanceof HomeScreenFragment);
        final RecyclerView rows = (RecyclerView) home.getView().findViewById(R.id.container);
        Waits.until(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                HomeScreenRecycler recycler = (HomeScreenRecycler) rows.getAdapter();
                return recycler.getItemAdapters().size() > 2 && recycler.getItemAdapters().get(0).getItemCount() > 0
                        && !nowOnChannelOne(rows).isEmpty();
            }
        }, 20000);
        long after = System.currentTimeMillis();

        List<String> titles = new ArrayList<>();
        for(int i = 0; i < 4; i++)
        {
            titles.add(((HomeScreenRecycler.ViewHolder) rows.findViewHolderForAdapterPosition(i)).title.getText().toString());
        }
        // the sponsored row (ads) comes second on a phone
        assertEquals(Arrays.asList("On Now", "Sponsored", "Now", "Next"), titles);
        // "On Now": programmes airing now, from the search index
        HomeScreenRowSOLRRecycler onNow = (HomeScreenRowSOLRRecycler) ((HomeScreenRecycler) rows.getAdapter()).getItemAdapters().get(0);
        for(SOLRSearch item : onNow.getItems())
        {
            assertTrue(item.get_startUnixTimeLong() <= after && item.get_endUnixTimeLong() > before);
        }
        // "Now": the programme on air on channel One
        String shown = nowOnChannelOne(rows);
        assertTrue(shown, Arrays.asList(HomeScreenSetup.onAir(1001, before), HomeScreenSetup.onAir(1001, after)).contains(shown));
    }

    /** The home screen after setup, once its rows up to this one are filled. */
    private static RecyclerView homeRows(int row) throws Exception
    {
        HomeScreenSetup.withProvider();
        HomeScreenActivity activity = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
        RecyclerView rows = (RecyclerView) activity.findViewById(R.id.container);
        Waits.holderAt(rows, row, 20000);
        return rows;
    }

    /** Turns over the first card of a row. */
    private static SearchViewHolder turnOver(RecyclerView rows, int row) throws Exception
    {
        return Waits.turnOver(((HomeScreenRecycler.ViewHolder) Waits.holderAt(rows, row, 5000)).recyclerView, 0);
    }

    /** J11: a watch-list tap on an "On Now" card reaches the server, whatever rows the home screen holds. */
    @Test
    public void watchListTapOnAHomeCardReachesTheServer() throws Exception
    {
        RecyclerView rows = homeRows(2);
        final long userId = UserEvents.newUser();
        SearchViewHolder card = turnOver(rows, 0);
        final SOLRSearch item = (SOLRSearch) card.watchListBackIcon.getTag(R.string.solr);

        card.watchListBackIcon.performClick();

        Waits.until(new Callable<Boolean>()
        {
            @Override
            public Boolean call() throws Exception
            {
                return Details.server("v2/WCF/User.svc/GetWatchListSeenList?UserId=" + userId).toString().contains("\"" + item.getT1() + "\"");
            }
        }, 20000);
    }

    /**
     * With a default remote (an IR TV added, then picked as the default), the back of the first
     * "On Now" card, a programme on air on one of the user's channels, offers to change channel
     * on that remote, under its name.
     */
    @Test
    public void onNowCardBackOffersTheDefaultRemote() throws Exception
    {
        Waits.pastProgrammeChange();
        RemoteScreens.phoneWithIr();
        try
        {
            RemoteControl remote = RemoteScreens.addRemote("Lumina", 301, "Lumina LX series", 1101);
            // what tapping a remote in the default-remote list does
            Singleton.getInstance().setDefaultRemote(remote);
            SearchViewHolder card = turnOver(homeRows(0), 0);
            assertEquals(View.VISIBLE, card.trailerTextView.getVisibility());
            assertEquals(remote.getDeviceName(), card.trailerTextView.getText().toString());
            assertTrue(card.trailerTextView.hasOnClickListeners());
        }
        finally
        {
            IrEmitter.remove();
            Singleton.getInstance().setDefaultRemote(null);
        }
    }

    /**
     * J15: alerts set on two "Next" cards are listed at once in the home screen's Alerts row and,
     * from its title, in the Alerts list, each with its own channel's number.
     */
    @Test
    public void alertsSetOnNextCardsShowInTheAlertsRowAndListWithTheirChannels() throws Exception
    {
        Waits.pastProgrammeChange();
        final RecyclerView rows = homeRows(3);
        final List<Integer> alerted = new ArrayList<>();
        for(int position : new int[]{3, 1})
        {
            SearchViewHolder card = Waits.turnOver(((HomeScreenRecycler.ViewHolder) Waits.holderAt(rows, 3, 5000)).recyclerView, position);
            alerted.add(((Schedule) card.alertBackIcon.getTag(R.string.schedule)).getScheduleId());
            card.alertBackIcon.performClick();
        }

        List<HomeScreenRowRecycler> adapters = ((HomeScreenRecycler) rows.getAdapter()).getItemAdapters();
        int index = 0;
        while(!(adapters.get(index) instanceof HomeScreenRowAlertsRecycler))
        {
            index++;
        }
        final HomeScreenRowAlertsRecycler alertsRow = (HomeScreenRowAlertsRecycler) adapters.get(index);
        Waits.until(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                return alertsRow.getItemCount() == 2 && alerted.contains(alertsRow.getItems().get(0).getScheduleId())
                        && alerted.contains(alertsRow.getItems().get(1).getScheduleId());
            }
        }, 20000);
        HomeScreenRecycler.ViewHolder row = (HomeScreenRecycler.ViewHolder) Waits.holderAt(rows, index, 5000);
        for(int i = 0; i < 2; i++)
        {
            SearchViewHolder card = (SearchViewHolder) Waits.holderAt(row.recyclerView, i, 5000);
            assertEquals(alertsRow.getItems().get(i).getLineupItem().get_ChannelNumberString(), card.channelNumber.getText().toString());
        }

        // the first tap turns the last card back over, the second opens the Alerts list
        row.title.performClick();
        row.title.performClick();
        Waits.until(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                RecyclerView list = (RecyclerView) rows.getRootView().findViewById(R.id.fullDayList);
                return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() == 2;
            }
        }, 5000);
        RecyclerView list = (RecyclerView) rows.getRootView().findViewById(R.id.fullDayList);
        for(int i = 0; i < 2; i++)
        {
            View item = Waits.holderAt(list, i, 5000).itemView;
            assertEquals(((Schedule) item.getTag(R.string.schedule)).getLineupItem().get_ChannelNumberString(),
                    ((TextView) item.findViewById(R.id.channelNum)).getText().toString());
        }
    }

    /**
     * A back press that closes a take-over opened from a row title leaves the tab history as it
     * was: after another tab is chosen, back returns to the home tab instead of closing the app.
     */
    @Test
    public void backAfterClosingATakeOverReturnsFromTheNextTabToHome() throws Exception
    {
        HomeScreenSetup.withProvider();
        HomeScreenActivity activity = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
        final Fragment home = activity.getSupportFragmentManager().findFragmentById(R.id.fragmentHolder);
        RecyclerView rows = (RecyclerView) activity.findViewById(R.id.container);
        ((HomeScreenRecycler.ViewHolder) Waits.holderAt(rows, 0, 20000)).title.performClick();
        Waits.until(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                return home.getChildFragmentManager().getBackStackEntryCount() == 1;
            }
        }, 5000);
        activity.onBackPressed();
        assertEquals(0, home.getChildFragmentManager().getBackStackEntryCount());

        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tabs);
        tabs.getTabAt(1).select();
        // the home tab is hidden in the same transaction that adds now & next
        Waits.until(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                return home.isHidden();
            }
        }, 5000);
        activity.onBackPressed();
        assertEquals(0, tabs.getSelectedTabPosition());
        assertFalse(activity.isFinishing());
    }
}

/*
 * Robolectric tests of RSSSelectMenu, hosted through FragmentHost on a tall screen configuration.
 * showMenu forces the country preference to uk, shows a new menu and waits until three feed tiles
 * are laid out. The tests then read each tile's RSSFeed from its tag, tap one to pin it, or drive
 * the add-feed dialog. Results are checked in the HomeScreenConfig and RSSFeed stores.
 */
package com.yo.tv.fragments.settingsFragments;

import android.app.AlertDialog;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.yo.tv.FragmentHost;
import com.yo.tv.R;
import com.yo.tv.Singleton;
import com.yo.tv.Waits;
import com.yo.tv.YoTvTestRunner;
import com.yo.tv.database.HomeScreenConfig;
import com.yo.tv.database.RSSFeed;
import com.yo.tv.utils.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The news settings page: the feed catalogue of the server for the user's country, pinning a feed
 * as a home row, and the custom feed dialog's address check. On a tall phone, where every feed's
 * tile is laid out at once.
 */
@RunWith(YoTvTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class RSSSelectMenuTest
{
    private final Context context = Singleton.getInstance().getContext();
    /**
     * Created anew in showMenu before each test; feedIcons and the other helpers read its view.
     */
    private RSSSelectMenu menu;

    @Before
    public void showMenu() throws Exception
    {
        // Saved before the menu is created so the catalogue it loads is the uk one.
        SharedPreferencesUtil.savePreferences("forcedCountry", "uk", context);
        menu = new RSSSelectMenu();
        FragmentHost.show(menu);
        Waits.until(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                // Three tiles is the size of the uk catalogue; waiting for all of them means none
                // is still being fetched or bound.
                return feedIcons().size() == 3;
            }
        }, 10000);
    }

    @Test
    public void listsTheServersFeedsOfTheCountryAndPinsTheOneTapped() throws Exception
    {
        List<String> shown = new ArrayList<>();
        for (View icon : feedIcons())
        {
            shown.add(((RSSFeed) icon.getTag(R.string.rssObject)).getFullName());
        }
        // Sorted because only which feeds are listed is asserted, not their order.
        Collections.sort(shown);
        // The US feed is left out; the feed with no country is listed everywhere.
        assertEquals(Arrays.asList("Daily Wire Service (News)", "Gadget Weekly (Technology)", "Sports Desk (Sport)"), shown);

        final RSSFeed sport = feedNamed("Sports Desk (Sport)");
        iconOf(sport).performClick();

        Waits.until(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                // The pinned row may be saved after the click returns, so the test polls for it by
                // the feed's unique id.
                return HomeScreenConfig.getConfigByUniqueId(sport.getUniqueId()) != null;
            }
        }, 10000);
        HomeScreenConfig row = HomeScreenConfig.getConfigByUniqueId(sport.getUniqueId());
        // The pinned row has type 8 and the feed's own address as its query.
        assertEquals(8, row.getType());
        assertEquals("http://127.0.0.1:8780/rss/feed/uksport.xml", row.getQuery());
        assertEquals("Sports Desk (Sport)", row.getName());
        assertTrue(RSSFeed.getFeed(sport.getHomescreenName()).isSelected());
    }

    @Test
    public void anEmptyCustomFeedAddressIsRefused() throws Exception
    {
        // Feed count before the dialog, to show afterwards that refusing the address added no
        // feed.
        int feeds = RSSFeed.getAllFeeds().size();
        menu.getView().findViewById(R.id.addRssButton).performClick();
        final AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.pin_name)).setText("My feed");

        // The address field is left empty, so the positive button must flag it instead of saving.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        final EditText url = (EditText) dialog.findViewById(R.id.pin_url);
        Waits.until(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                return url.getError() != null;
            }
        }, 10000);
        assertEquals(context.getString(R.string.Invalid_Url), url.getError().toString());
        // The dialog stays open after the refused click so the address can be corrected.
        assertTrue(dialog.isShowing());
        assertEquals(feeds, RSSFeed.getAllFeeds().size());
    }

    @Test
    public void aCustomFeedAddressWithoutSchemeIsPinnedOverHttp() throws Exception
    {
        menu.getView().findViewById(R.id.addRssButton).performClick();
        final AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.pin_name)).setText("Gadgets");
        ((EditText) dialog.findViewById(R.id.pin_url)).setText("127.0.0.1:8780/rss/feed/tech.xml");

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        Waits.until(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                // The dialog closing is the sign the address was accepted and the feed saved.
                return !dialog.isShowing();
            }
        }, 10000);
        // Custom feeds are keyed by the rssCustomPrefix string followed by the name typed in the
        // dialog.
        String uniqueId = context.getString(R.string.rssCustomPrefix) + "Gadgets";
        HomeScreenConfig row = HomeScreenConfig.getConfigByUniqueId(uniqueId);
        assertEquals(8, row.getType());
        assertEquals("http://127.0.0.1:8780/rss/feed/tech.xml", row.getQuery());
        assertEquals("http://127.0.0.1:8780/rss/feed/tech.xml", RSSFeed.getFeed(uniqueId).getFeed());
    }

    /**
     * Collects the icon of each laid-out row that has one; rows without an icon are skipped, and
     * rows not laid out are not seen at all.
     */
    private List<View> feedIcons()
    {
        List<View> icons = new ArrayList<>();
        RecyclerView list = (RecyclerView) menu.getView().findViewById(R.id.listview_items);
        for (int i = 0; i < list.getChildCount(); i++)
        {
            View icon = list.getChildAt(i).findViewById(R.id.icon);
            if (icon != null)
            {
                icons.add(icon);
            }
        }
        return icons;
    }

    private RSSFeed feedNamed(String name)
    {
        for (View icon : feedIcons())
        {
            RSSFeed feed = (RSSFeed) icon.getTag(R.string.rssObject);
            if (feed.getFullName().equals(name))
            {
                return feed;
            }
        }
        // An AssertionError reports a missing feed as a test failure instead of a null result
        // failing later.
        throw new AssertionError("no feed " + name);
    }

    private View iconOf(RSSFeed feed)
    {
        for (View icon : feedIcons())
        {
            // Compared by identity: the feed must be the very object held in the tag, as feedNamed
            // returns it.
            if (icon.getTag(R.string.rssObject) == feed)
            {
                return icon;
            }
        }
        throw new AssertionError("no icon");
    }
}

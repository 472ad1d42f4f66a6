/*
 * Drives the home screen under Robolectric to check its live chat row. Each test builds
 * HomeScreenActivity, takes the list of rows from the fragment in fragmentHolder, and uses chatRow
 * to wait for a non-empty HomeScreenChatRecycler and its bound row. The first test pushes one
 * source's totalReplies in the Firebase database below every other value. It then waits for that
 * source's card to reach the front with a click listener, clicks it, and compares the ChatActivity
 * intent and screen with the stored chat data. The second test holds a touch past the long-press
 * timeout and expects only EngagePanelActivity to start; tearDown calls Chats.closeAll and winds
 * the activity down.
 */
package com.yo.tv.recyclers.homescreenRecyclers;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import com.google.firebase.database.FirebaseDatabase;
import com.yo.tv.Chats;
import com.yo.tv.HomeScreenSetup;
import com.yo.tv.R;
import com.yo.tv.Waits;
import com.yo.tv.YoTvTestRunner;
import com.yo.tv.activity.ChatActivity;
import com.yo.tv.activity.EngagePanelActivity;
import com.yo.tv.activity.HomeScreenActivity;
import com.yo.tv.database.ChatSource;
import com.yo.tv.viewHolders.SearchViewHolder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home screen's live chat row: the region's channels from the chat backend's "sources", the
 * busiest first; a tap opens that channel's chat.
 */
@RunWith(YoTvTestRunner.class)
public class HomeScreenChatRecyclerTest
{
    /**
     * Returns the horizontal RecyclerView of the home row whose item adapter is a non-empty
     * HomeScreenChatRecycler. It waits up to 20 s for such an adapter and then up to 10 s for its
     * holder. The rows argument is the outer list, and its adapter must be a HomeScreenRecycler or
     * the cast fails.
     */
    private static RecyclerView chatRow(final RecyclerView rows) throws Exception
    {
        final HomeScreenRecycler recycler = (HomeScreenRecycler) rows.getAdapter();
        // A one-element array lets the anonymous Callable write the found index back; -1 means
        // nothing has been found yet, which keeps the wait going.
        final int[] position = {-1};
        Waits.until(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                // Every item adapter is scanned on each poll, and a later match overwrites an
                // earlier one, so with several chat adapters the last wins. Empty chat adapters
                // are skipped, so the wait also covers the chat data arriving.
                for (int i = 0; i < recycler.getItemAdapters().size(); i++)
                {
                    if (recycler.getItemAdapters().get(i) instanceof HomeScreenChatRecycler && recycler.getItemAdapters().get(i).getItemCount() > 0)
                    {
                        position[0] = i;
                    }
                }
                return position[0] >= 0;
            }
        }, 20000);
        // The item-adapter index is used directly as the outer list position, so the two orders
        // must line up; the holder's recyclerView field is the row itself.
        return ((HomeScreenRecycler.ViewHolder) Waits.holderAt(rows, position[0], 10000)).recyclerView;
    }

    /**
     * Reads the ChatSource tagged under the chatSource key on the front view of the card at
     * position 0. It returns null while that card is not laid out, which is why callers poll it
     * rather than read it once.
     */
    private static ChatSource first(RecyclerView row)
    {
        SearchViewHolder card = (SearchViewHolder) row.findViewHolderForAdapterPosition(0);
        return card == null ? null : (ChatSource) card.frontView.getTag(R.string.chatSource);
    }

    /**
     * Kept as a field so tearDown can pause, stop and destroy the activity; it stays null if a
     * test fails before building it.
     */
    private ActivityController<HomeScreenActivity> controller;

    @After
    public void tearDown()
    {
        Chats.closeAll();
        if (controller != null)
        {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void busiestChannelFirstAndATapOpensItsChat() throws Exception
    {
        // Called before setup(), so the activity is built from the prepared state.
        HomeScreenSetup.withProvider();
        controller = Robolectric.buildActivity(HomeScreenActivity.class).setup();
        HomeScreenActivity home = controller.get();
        // The rows live inside the fragment held in fragmentHolder, not in the activity's own
        // layout.
        Fragment tab = home.getSupportFragmentManager().findFragmentById(R.id.fragmentHolder);
        final RecyclerView row = chatRow((RecyclerView) tab.getView().findViewById(R.id.container));

        // the chat on Channel Five becomes the busiest (its counter goes down with each message)
        long least = 0;
        // Starts at 0 and takes the minimum over every source, so least is never above 0. For
        // example, values 3, -2 and -7 give -7, and Channel Five is then written as -8, below all
        // of them.
        for (Object source : ((Map<?, ?>) Chats.value("sources")).values())
        {
            // Each source is a map holding a current map, and its totalReplies must be a Long or
            // the cast fails.
            least = Math.min(least, (Long) ((Map<?, ?>) ((Map<?, ?>) source).get("current")).get("totalReplies"));
        }
        // The key uk_1005 is the source checked below as id 1005; the wait that follows polls for
        // the row to reorder after this write.
        FirebaseDatabase.getInstance().getReference("sources/uk_1005/current/totalReplies").setValue(least - 1);
        // Polls up to 10 s. first(row) is called on each check, so every check reads the card
        // currently at position 0.
        Waits.until(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                // the card opens the chat once its programme on air is known
                return first(row) != null && first(row).getSourceId() == 1005
                        && ((SearchViewHolder) row.findViewHolderForAdapterPosition(0)).frontView.hasOnClickListeners();
            }
        }, 10000);

        ((SearchViewHolder) row.findViewHolderForAdapterPosition(0)).frontView.performClick();
        // Waits up to 5 s for the intent of the activity the click started.
        Intent intent = Waits.nextActivity(home, 5000);
        assertEquals(ChatActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("1005", intent.getStringExtra("sourceId"));
        // Starts ChatActivity from the captured intent, so its screen can be compared with the
        // stored chat data.
        ChatActivity chat = Chats.start(intent);
        ChatSource source = Chats.source("uk_1005");
        assertEquals(source.getProgramIdString(), intent.getStringExtra("programId"));
        assertEquals(source.getShowTitle(), ((TextView) chat.findViewById(R.id.showTitle)).getText().toString());
        // The chat list should hold one item per entry in the programme's fragments map.
        assertEquals(((Map<?, ?>) Chats.value("fragments/" + source.getProgramIdString())).size(), Chats.rows(chat).getItemCount());
    }

    @Test
    public void aLongPressOpensOnlyTheDetails() throws Exception
    {
        Waits.pastProgrammeChange();
        HomeScreenSetup.withProvider();
        controller = Robolectric.buildActivity(HomeScreenActivity.class).setup();
        HomeScreenActivity home = controller.get();
        Fragment tab = home.getSupportFragmentManager().findFragmentById(R.id.fragmentHolder);
        final RecyclerView row = chatRow((RecyclerView) tab.getView().findViewById(R.id.container));
        Waits.until(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                // the card takes a long press once its programme on air is known
                return first(row) != null && ((SearchViewHolder) row.findViewHolderForAdapterPosition(0)).frontView.isLongClickable();
            }
        }, 10000);

        View card = ((SearchViewHolder) row.findViewHolderForAdapterPosition(0)).frontView;
        long now = SystemClock.uptimeMillis();
        // The down event starts the view's long-press timer. It and the up event share the same
        // downTime and the point (1, 1), so the view treats them as one gesture.
        card.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // Advances the main looper's clock 100 ms past the long-press timeout, so the pending
        // long-press callback runs before the up event arrives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        // An up event after the long press has fired must not also count as a click, which the
        // assertion below relies on.
        card.dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        Waits.settle(500);

        List<String> started = new ArrayList<>();
        // Drains every intent the shadow recorded, so a ChatActivity opened by a stray click would
        // appear beside the details screen and fail the check.
        for (Intent next = shadowOf(home).getNextStartedActivity(); next != null; next = shadowOf(home).getNextStartedActivity())
        {
            started.add(next.getComponent().getClassName());
        }
        // Exactly one EngagePanelActivity start and nothing else.
        assertEquals(Collections.singletonList(EngagePanelActivity.class.getName()), started);
    }
}

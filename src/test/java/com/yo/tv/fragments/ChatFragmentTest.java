/*
 * Opens the chat screen for one source through the Chats helpers and reads the chat backend's tree
 * directly with Chats.count and Chats.value. Most tests sign up, open the chat and note counters
 * under fragments/<programme>/<row> and sources/<source>/current. They then act through the UI and
 * compare the counters afterwards. rowView and waitForEntry locate rows and nested message lists
 * by scrolling and polling, because entries do not appear at once after an action. tearDown closes
 * every chat activity after each test, and reportAndBlockAnotherViewer also calls it mid-test to
 * force a fresh load.
 */
package com.yo.tv.fragments;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.yo.tv.Accounts;
import com.yo.tv.Chats;
import com.yo.tv.Details;
import com.yo.tv.R;
import com.yo.tv.Waits;
import com.yo.tv.YoTvTestRunner;
import com.yo.tv.activity.ChatActivity;
import com.yo.tv.activity.EngagePanelActivity;
import com.yo.tv.activity.LoginActivity;
import com.yo.tv.activity.ShareActivity;
import com.yo.tv.database.ChatMessage;
import com.yo.tv.database.ChatRow;
import com.yo.tv.recyclers.ChatRecyclerAdapter;
import com.yo.tv.recyclers.MessageRecyclerAdapter;
import com.yo.tv.utils.FireBaseUtil;
import com.yo.tv.utils.Util;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Live chat and trending of the programme on now on Channel One, from the chat backend's tree the
 * local server serves: messages, replies, reactions, report, block and share.
 */
@RunWith(YoTvTestRunner.class)
public class ChatFragmentTest
{
    /**
     * Every test reads this source's current programme, and program() turns it into the programme
     * id used in the database paths.
     */
    private static final String SOURCE = "uk_1001";

    @After
    public void tearDown()
    {
        Chats.closeAll();
    }

    private static String program() throws Exception
    {
        // Looked up on each call rather than cached, so each path uses the programme currently
        // recorded for the source.
        return Chats.source(SOURCE).getProgramIdString();
    }

    /** The shown view of a row, scrolled to. */
    private static View rowView(ChatActivity chat, final int position) throws Exception
    {
        // Waits up to 5000 ms for the row's holder. Its itemView is where nested lists such as
        // messageHolder are looked up.
        return Waits.holderAt(Chats.list(chat), position, 5000).itemView;
    }

    /** The shown view, inside a list, of the entry with this text. */
    private static View waitForEntry(final View list, final int textId, final String text) throws Exception
    {
        // The one-element array lets the anonymous Callable pass the found view out, since it can
        // only capture effectively final locals.
        final View[] found = new View[1];
        Waits.until(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                // Searched again on every poll, because the list's children can change between
                // polls.
                found[0] = entry(list, textId, text);
                return found[0] != null;
            }
        }, 5000);
        return found[0];
    }

    private static View entry(View view, int textId, String text)
    {
        // Returns null, so the caller keeps waiting instead of failing, while the view is not a
        // RecyclerView or is not visible.
        if (!(view instanceof RecyclerView) || view.getVisibility() != View.VISIBLE)
        {
            return null;
        }
        RecyclerView list = (RecyclerView) view;
        // Only attached children are checked, so an entry the adapter holds but has not laid out
        // is not found.
        for (int i = 0; i < list.getChildCount(); i++)
        {
            View child = list.getChildAt(i);
            // Children without a view of textId are skipped rather than failing the search.
            TextView shown = (TextView) child.findViewById(textId);
            if (shown != null && text.equals(shown.getText().toString()))
            {
                return child;
            }
        }
        return null;
    }

    /**
     * Scans the map stored at path, one entry per message, for a message whose cue field equals
     * text, and returns its id field. When several match, the map's iteration order decides which
     * one is returned. If none match, it throws AssertionError, which fails the test.
     */
    private static String messageId(String path, String text) throws Exception
    {
        for (Object message : ((Map<?, ?>) Chats.value(path)).values())
        {
            if (text.equals(((Map<?, ?>) message).get("cue")))
            {
                return (String) ((Map<?, ?>) message).get("id");
            }
        }
        throw new AssertionError("no message " + text);
    }

    @Test
    public void postMessageAndReplyAndSeeTheCounts() throws Exception
    {
        Accounts.signUp("Hal Ames", Accounts.newEmail("hal"), "pass1");
        ChatActivity chat = Chats.open(SOURCE);
        ChatRecyclerAdapter rows = Chats.rows(chat);
        // The counters of the last row are the ones the send is checked against.
        int last = rows.getItemCount() - 1;
        String rowPath = "fragments/" + program() + "/" + rows.getItem(last).getKey();
        long messageCount = Chats.count(rowPath + "/messageCount");
        // totalReplies falls as activity grows: the post lowers the row and source totals by one,
        // and the reply by one more. For example, a row at -5 reads -6 after the message and -7
        // after the reply.
        long rowTotal = Chats.count(rowPath + "/totalReplies");
        long sourceTotal = Chats.count("sources/" + SOURCE + "/current/totalReplies");

        ((EditText) chat.findViewById(R.id.message)).setText("What a start");
        chat.findViewById(R.id.send).performClick();
        // Finding the text in the row's messageHolder list shows the post came back into the UI,
        // not only into the database.
        View message = waitForEntry(rowView(chat, last).findViewById(R.id.messageHolder), R.id.message, "What a start");
        assertEquals(messageCount + 1, Chats.count(rowPath + "/messageCount"));
        assertEquals(rowTotal - 1, Chats.count(rowPath + "/totalReplies"));
        assertEquals(sourceTotal - 1, Chats.count("sources/" + SOURCE + "/current/totalReplies"));

        // hiddenReply opens the reply field inside this message's view, which is why message_field
        // and send are looked up on message rather than on chat.
        message.findViewById(R.id.hiddenReply).performClick();
        ((EditText) message.findViewById(R.id.message_field)).setText("Agreed");
        message.findViewById(R.id.send).performClick();
        String messagesPath = "messages/" + program() + "/" + rows.getItem(last).getKey();
        // The message's push id is found by its text in the stored messages. Replies to it are
        // stored under replies/<programme>/<id>.
        String id = messageId(messagesPath, "What a start");
        // Looked up again after the reply, because the earlier view object may no longer show this
        // message.
        message = waitForEntry(rowView(chat, last).findViewById(R.id.messageHolder), R.id.message, "What a start");
        waitForEntry(message.findViewById(R.id.replyHolder), R.id.message, "Agreed");
        // replyCount is kept per message, so one reply gives exactly 1.
        assertEquals(1, Chats.count(messagesPath + "/" + id + "/replyCount"));
        assertNotNull(messageId("replies/" + program() + "/" + id, "Agreed"));
        assertEquals(rowTotal - 2, Chats.count(rowPath + "/totalReplies"));
        assertEquals(sourceTotal - 2, Chats.count("sources/" + SOURCE + "/current/totalReplies"));
    }

    /** Releases the finger over a reaction of the reactions popup the row's mood button opened. */
    private static void react(ChatActivity chat, View row, int holder) throws Exception
    {
        row.findViewById(R.id.hiddenMood).performClick();
        PopupWindow popup = shadowOf(chat.getApplication()).getLatestPopupWindow();
        // The mood button must have opened the popup before any touch is sent to it.
        assertTrue(popup.isShowing());
        // let the popup be drawn before the finger goes down on it
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View content = popup.getContentView();
        View reaction = content.findViewById(holder);
        // The touch is aimed at the horizontal centre of the chosen reaction's holder, 5 pixels
        // down the popup's content.
        float x = (reaction.getLeft() + reaction.getRight()) / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        // Down, move and up at the same point and time make one complete gesture for the popup's
        // touch handling.
        content.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 5, 0));
        content.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x, 5, 0));
        content.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 5, 0));
        // Gives the counter writes 200 ms before callers read them.
        Waits.settle(200);
    }

    /** A reaction counts through a transaction; choosing another moves the vote to it. */
    @Test
    public void reactionUpdatesItsCounter() throws Exception
    {
        Accounts.signUp("Ivy", Accounts.newEmail("ivy"), "pass1");
        ChatActivity chat = Chats.open(SOURCE);
        ChatRow first = Chats.rows(chat).getItem(0);
        String rowPath = "fragments/" + program() + "/" + first.getKey();
        long likes = Chats.count(rowPath + "/like");
        long loves = Chats.count(rowPath + "/love");
        long sourceTotal = Chats.count("sources/" + SOURCE + "/current/totalReplies");

        react(chat, rowView(chat, 0), R.id.likeHolder);
        assertEquals(likes + 1, Chats.count(rowPath + "/like"));
        // A first reaction lowers the source total by one, as a message does.
        assertEquals(sourceTotal - 1, Chats.count("sources/" + SOURCE + "/current/totalReplies"));
        // The adapter's row object carries the new count too, not only the database.
        assertEquals(likes + 1, Chats.rows(chat).getItem(0).getLike());

        react(chat, rowView(chat, 0), R.id.loveHolder);
        // Switching to love takes the like back. like returns to its start, love gains one, and
        // the source total stays one below start rather than two.
        assertEquals(likes, Chats.count(rowPath + "/like"));
        assertEquals(loves + 1, Chats.count(rowPath + "/love"));
        assertEquals(sourceTotal - 1, Chats.count("sources/" + SOURCE + "/current/totalReplies"));
    }

    /** Tapping the same reaction again withdraws it; the counters return to where they were. */
    @Test
    public void reactionTappedAgainIsWithdrawn() throws Exception
    {
        Accounts.signUp("Uma", Accounts.newEmail("uma"), "pass1");
        ChatActivity chat = Chats.open(SOURCE);
        ChatRow first = Chats.rows(chat).getItem(0);
        String rowPath = "fragments/" + program() + "/" + first.getKey();
        long likes = Chats.count(rowPath + "/like");
        long sourceTotal = Chats.count("sources/" + SOURCE + "/current/totalReplies");

        react(chat, rowView(chat, 0), R.id.likeHolder);
        assertEquals(sourceTotal - 1, Chats.count("sources/" + SOURCE + "/current/totalReplies"));
        // A second tap on the same holder withdraws the reaction, restoring both like and the
        // source total exactly.
        react(chat, rowView(chat, 0), R.id.likeHolder);
        assertEquals(likes, Chats.count(rowPath + "/like"));
        assertEquals(sourceTotal, Chats.count("sources/" + SOURCE + "/current/totalReplies"));
    }

    /** Trending lists the programme's moments with the most activity first. */
    @Test
    public void trendingListsTheBusiestMomentFirst() throws Exception
    {
        Accounts.signUp("Jo", Accounts.newEmail("jo"), "pass1");
        final ChatActivity chat = Chats.open(SOURCE);
        final ChatRecyclerAdapter rows = Chats.rows(chat);
        String rowPath = "fragments/" + program() + "/" + rows.getItem(rows.getItemCount() - 1).getKey();
        long rowTotal = Chats.count(rowPath + "/totalReplies");
        ((EditText) chat.findViewById(R.id.message)).setText("Busy here");
        chat.findViewById(R.id.send).performClick();
        // Checked right after the click, with no wait for the message to appear.
        assertEquals(rowTotal - 1, Chats.count(rowPath + "/totalReplies"));
        // least starts at 0 and becomes the smallest totalReplies over the rows. Totals fall with
        // activity, so the busiest row has the most negative value: rows at -1, -3 and 0 give -3.
        long least = 0;
        for (int i = 0; i < rows.getItemCount(); i++)
        {
            least = Math.min(least, rows.getItem(i).getTotalReplies());
        }

        ((RadioButton) chat.findViewById(R.id.trending)).setChecked(true);
        // Trending installs a different adapter, so the wait ends once the adapter is new and not
        // empty.
        Waits.until(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                return Chats.rows(chat) != rows && Chats.rows(chat).getItemCount() > 0;
            }
        }, 5000);
        // The row just posted to went below zero, so least must be negative. This keeps the next
        // check from passing on an all-zero list.
        assertTrue(least < 0);
        assertEquals(least, Chats.rows(chat).getItem(0).getTotalReplies());
        // The trending view has no message box.
        assertFalse(((View) Chats.list(chat).getParent()).findViewById(R.id.enter_message).isShown());
    }

    /** Reporting another viewer's message counts it against them; blocking hides their messages. */
    @Test
    public void reportAndBlockAnotherViewer() throws Exception
    {
        String me = Accounts.signUp("Kim", Accounts.newEmail("kim"), "pass1");
        ChatActivity chat = Chats.open(SOURCE);
        ChatRecyclerAdapter rows = Chats.rows(chat);
        int last = rows.getItemCount() - 1;
        String row = rows.getItem(last).getKey();
        // nanoTime makes the other viewer's uid unique on each run, so their report and block
        // counts start from nothing.
        String troll = "troll" + System.nanoTime();
        // another viewer's message, as their app writes it
        DatabaseReference messages = FirebaseDatabase.getInstance().getReference("messages/" + program() + "/" + row);
        String id = messages.push().getKey();
        messages.child(id).setValue(new ChatMessage("Spoilers ahead", "Troll", id, troll, null));
        // The message is written and the row's message counter raised directly, so the UI shows a
        // message the signed-in user did not post.
        FireBaseUtil.incrementCounter(FirebaseDatabase.getInstance().getReference("fragments/" + program()), row, ChatMessage.MESSAGE);

        View message = waitForEntry(rowView(chat, last).findViewById(R.id.messageHolder), R.id.message, "Spoilers ahead");
        message.findViewById(R.id.report).performClick();
        Waits.settle(200);
        // Reports are keyed by the author's uid, then by the message id.
        assertEquals(1, Chats.count("reports/" + troll + "/" + id + "/reportCount"));

        message.findViewById(R.id.block).performClick();
        Waits.settle(200);
        // Blocking writes true under the signed-in user's blockedIds and raises the other viewer's
        // blockedCount.
        assertEquals(Boolean.TRUE, Chats.value("users/" + me + "/blockedIds/" + troll));
        assertEquals(1, Chats.count("users/" + troll + "/blockedCount"));

        // Reopening the chat makes the message list load again with the block in place.
        Chats.closeAll();
        chat = Chats.open(SOURCE);
        final RecyclerView shown = (RecyclerView) rowView(chat, last).findViewById(R.id.messageHolder);
        final String author = troll;
        final int[] position = {-1};
        // Polls until the adapter holds a message by the blocked author whose holder is laid out.
        // messagesShown is null until an adapter is set. If several messages match, the last
        // matching position is kept.
        Waits.until(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                MessageRecyclerAdapter messagesShown = (MessageRecyclerAdapter) shown.getAdapter();
                for (int i = 0; messagesShown != null && i < messagesShown.getItemCount(); i++)
                {
                    if (author.equals(messagesShown.getItem(i).getUid()) && shown.findViewHolderForAdapterPosition(i) != null)
                    {
                        position[0] = i;
                    }
                }
                return position[0] >= 0;
            }
        }, 5000);
        // The blocked message stays in the adapter, but its row is given zero height, which hides
        // it.
        assertEquals(0, shown.findViewHolderForAdapterPosition(position[0]).itemView.getLayoutParams().height);
    }

    /** Share on a moment opens the share screen, whose Share hands its caption and clip to the chooser. */
    @Test
    public void shareAMoment() throws Exception
    {
        ChatActivity chat = Chats.open(SOURCE);
        ChatRow row = Chats.rows(chat).getItem(0);
        rowView(chat, 0).findViewById(R.id.hiddenShare).performClick();
        // The recorded intent is then used to build the share activity itself.
        Intent intent = shadowOf(chat).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), intent.getComponent().getClassName());
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
        share.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text is the row's first subtitle, a line break, then the row's video value
        // prefixed with http:.
        assertEquals(row.getSubtitles().get(0) + "\nhttp:" + row.getVideo(), sent.getStringExtra(Intent.EXTRA_TEXT));
        // The share screen closes once it has handed the text to the chooser.
        assertTrue(share.isFinishing());
    }

    /** Signed out, live chat offers log-in instead of the message box. */
    @Test
    public void signedOutChatOffersLogIn() throws Exception
    {
        // Logged out before the chat opens, so the screen is built with no user.
        Util.logout(null);
        ChatActivity chat = Chats.open(SOURCE);
        assertFalse(((View) Chats.list(chat).getParent()).findViewById(R.id.enter_message).isShown());
        chat.findViewById(R.id.loginButton).performClick();
        Intent login = shadowOf(chat).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The extra defaults to false when missing, so true shows the chat set it.
        assertTrue(login.getBooleanExtra("isLogin", false));
    }

    /** The details of a programme on air carry its Live chat and Trending tabs. */
    @Test
    public void detailsOfAProgrammeOnAirOfferItsChat() throws Exception
    {
        String program = program();
        final EngagePanelActivity details = Details.open(Details.programme(program));
        final View tabs = details.findViewById(R.id.sliding_tabs);
        // The Trending tab title appearing marks that the programme's chat tabs have been added.
        Waits.until(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                return Details.texts(tabs).contains(ChatFragment.TitleTrending);
            }
        }, 10000);
        Details.click(tabs, ChatFragment.TitleChat);
        Waits.settle(300);
        // moments is the number of rows stored under fragments/<programme>, and the live chat list
        // must show all of them.
        final int moments = ((Map<?, ?>) Chats.value("fragments/" + program)).size();
        Waits.until(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                for (Fragment page : details.getSupportFragmentManager().getFragments())
                {
                    // Several ChatFragment pages may exist. The live one is picked by isTrending
                    // being false, and only a page whose view exists is checked.
                    if (page instanceof ChatFragment && !page.getArguments().getBoolean("isTrending") && page.getView() != null)
                    {
                        return ((RecyclerView) page.getView().findViewById(R.id.chatRecyclerView)).getAdapter().getItemCount() == moments;
                    }
                }
                return false;
            }
        }, 10000);
    }
}

package com.yo.tv;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.yo.tv.activity.ChatActivity;
import com.yo.tv.database.ChatSource;
import com.yo.tv.database.model.LineupItem;
import com.yo.tv.fragments.ChatFragment;
import com.yo.tv.recyclers.ChatRecyclerAdapter;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The realtime database's chat as the screens read it: values at a path, and the chat screen of a
 * channel opened with the extras the home screen's chat row gives it.
 */
public final class Chats
{
    private static final List<ActivityController<ChatActivity>> OPENED = new ArrayList<>();

    private Chats()
    {
    }

    public static DataSnapshot snapshot(String path) throws Exception
    {
        final DataSnapshot[] found = new DataSnapshot[1];
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener()
        {
            @Override
            public void onDataChange(DataSnapshot snapshot)
            {
                found[0] = snapshot;
            }

            @Override
            public void onCancelled(DatabaseError error)
            {
            }
        });
        Waits.until(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                return found[0] != null;
            }
        }, 5000);
        return found[0];
    }

    /** The value stored at a path (plain maps, lists, Long, Boolean, String), or null. */
    public static Object value(String path) throws Exception
    {
        return snapshot(path).getValue();
    }

    public static long count(String path) throws Exception
    {
        Object value = value(path);
        return value == null ? 0 : (Long) value;
    }

    /** The chat source of a "<region>_<source id>" key as the chat row reads it. */
    public static ChatSource source(String key) throws Exception
    {
        ChatSource source = snapshot("sources/" + key).getValue(ChatSource.class);
        String[] split = key.split("_");
        source.setSourceId(split[0], Integer.valueOf(split[1]));
        LineupItem lineup = LineupItem.getLineupItemBySourceId(split[1]);
        if (lineup != null)
        {
            source.setLineupItem(lineup);
        }
        else
        {
            LineupItem.setupChatSourceLineup(source);
        }
        return source;
    }

    /** The chat of the programme on now, opened with the extras the chat row builds. */
    public static ChatActivity open(String key) throws Exception
    {
        ChatSource source = source(key);
        HashMap<Integer, ChatSource> sources = new HashMap<>();
        sources.put(source.getSourceId(), source);
        Intent intent = new Intent(Singleton.getInstance().getContext(), ChatActivity.class);
        intent.putExtra("programId", String.valueOf(source.getProgramId()));
        intent.putExtra("sourceId", String.valueOf(source.getSourceId()));
        intent.putExtra("chatSources", sources);
        return start(intent);
    }

    /** Starts the chat screen with the intent and waits for its moments. */
    public static ChatActivity start(Intent intent) throws Exception
    {
        ActivityController<ChatActivity> controller = Robolectric.buildActivity(ChatActivity.class, intent).setup();
        OPENED.add(controller);
        return loaded(controller.get());
    }

    /** Leaves the chat screens started (their fragments stop their seek-bar tickers on pause). */
    public static void closeAll()
    {
        for (ActivityController<ChatActivity> controller : OPENED)
        {
            controller.pause().stop().destroy();
        }
        OPENED.clear();
    }

    /** Runs the main looper until the chat screen shows its moments. */
    private static ChatActivity loaded(final ChatActivity chat) throws Exception
    {
        Waits.until(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                return rows(chat).getItemCount() > 0 && list(chat).getChildCount() > 0;
            }
        }, 5000);
        return chat;
    }

    /** The list of the page shown (live or trending). */
    public static RecyclerView list(ChatActivity chat)
    {
        for (Fragment f : chat.getSupportFragmentManager().getFragments())
        {
            if (f instanceof ChatFragment && f.isVisible())
            {
                return (RecyclerView) f.getView().findViewById(R.id.chatRecyclerView);
            }
        }
        throw new AssertionError("no chat page shown");
    }

    public static ChatRecyclerAdapter rows(ChatActivity chat)
    {
        return (ChatRecyclerAdapter) list(chat).getAdapter();
    }
}

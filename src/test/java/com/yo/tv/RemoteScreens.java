/*
 * Helpers for tests that drive the home screen's remote tab under Robolectric. phoneWithIr swaps
 * in a new Singleton that reports an IR emitter and holds a fresh universal remote. addRemote
 * stores an IR model in the first room, and openRemoteTab launches the home screen on its remote
 * tab. The lookup helpers (shown, command, waitForText and the private seek, find and findList)
 * walk only shown views depth-first, and seek scrolls a list when a match is off-screen. tap,
 * press and swipe deliver clicks and synthetic touch streams. phoneWithIr replaces the Singleton,
 * so anything set on the old instance is gone afterwards.
 */
package com.yo.tv;

import android.app.Activity;
import android.content.Context;
import android.hardware.ConsumerIrManager;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yo.tv.IPRemote.discoverymanagers.DiscoveryManager;
import com.yo.tv.UniversalRemote.UniversalRemote;
import com.yo.tv.activity.HomeScreenActivity;
import com.yo.tv.database.RemoteControl;
import com.yo.tv.database.RemoteControlCommand;
import com.yo.tv.database.Room;
import com.yo.tv.database.remote.Brand;
import com.yo.tv.database.remote.Model;
import com.yo.tv.runnable.SetupInfraredRemote;
import com.yo.tv.utils.SharedPreferencesUtil;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;

/**
 * The remote tab of the home screen on a phone with an IR emitter, and the touches the remote
 * screens take.
 */
public final class RemoteScreens
{
    /**
     * Static helpers only.
     */
    private RemoteScreens()
    {
    }

    /**
     * A fresh Singleton (its IR controller and universal remote included) on a phone with an
     * emitter, set up as Singleton.initRemoteControl does but without its LAN search: the stand-in
     * LAN devices it finds would be added to the rooms while a test works on them.
     */
    public static IrEmitter phoneWithIr() throws Exception
    {
        // Waits until DiscoveryManager's mRunning count is 0, so no search still running can add
        // its devices to the new Singleton's rooms; the wait gives up after 20 s.
        Waits.until(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                return (Integer) ReflectionHelpers.getField(DiscoveryManager.getInstance(), "mRunning") == 0;
            }
        }, 20000);
        // Clearing the static field makes the next getInstance build a new Singleton.
        ReflectionHelpers.setStaticField(Singleton.class, "instance", null);
        // The emitter is installed before the Singleton is rebuilt, so the hasIrEmitter query
        // below already sees it.
        IrEmitter emitter = IrEmitter.install();
        Context context = Singleton.getInstance().getContext();
        Singleton.getInstance().setHasIr(((ConsumerIrManager) context.getSystemService(Context.CONSUMER_IR_SERVICE)).hasIrEmitter());
        // Set by reflection, as initRemoteControl would, without starting its LAN search.
        ReflectionHelpers.setField(Singleton.getInstance(), "mUniversalRemote", new UniversalRemote());
        return emitter;
    }

    /** Adds a model from the server's IR database to the first room, as the Yes button does. */
    public static RemoteControl addRemote(String brandName, long brandId, String modelName, int setId)
    {
        Brand brand = new Brand();
        brand.setBrand(brandName);
        brand.setBrandId(brandId);
        Model model = new Model();
        model.setModel(modelName);
        model.setSetId(setId);
        // Requires at least one room; get(0) throws on an empty list.
        final Room room = Room.getAllRooms().get(0);
        final RemoteControl[] made = new RemoteControl[1];
        // run() is called on the test thread and made[0] is read right after, so this relies on
        // the callback having fired during run. If only the error callback comes, made[0] stays
        // null and the save below throws.
        new SetupInfraredRemote(room, brand, model, new SetupInfraredRemote.SetupInfraredRemoteCallBack()
        {
            @Override
            public void setupInfraredRemoteCallback(RemoteControl remoteControl)
            {
                made[0] = remoteControl;
            }

            @Override
            public void setupInfraredRemoteError()
            {
            }
        }).run();
        // The remote is saved first, then added to the room, and then the room is saved.
        made[0].save();
        room.getRemotes().add(made[0]);
        room.save();
        return made[0];
    }

    /** Starts the home screen (of a user in the server's uk region, as onboarding leaves it) and opens its remote tab. */
    public static ActivityController<HomeScreenActivity> openRemoteTab() throws Exception
    {
        // Sets uk only when no region is stored, so a region a test already saved is kept.
        if(!SharedPreferencesUtil.containsKey("region", Singleton.getInstance().getContext()))
        {
            SharedPreferencesUtil.savePreferences("region", "uk", Singleton.getInstance().getContext());
        }
        ActivityController<HomeScreenActivity> controller = Robolectric.buildActivity(HomeScreenActivity.class).setup();
        final HomeScreenActivity activity = controller.get();
        ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(5).select();
        // sliding_tabs exists only once the remote tab's content is inflated after the selection;
        // the wait gives up after 10 s.
        Waits.until(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                return activity.findViewById(R.id.sliding_tabs) != null;
            }
        }, 10000);
        return controller;
    }

    /** Selects the remote tab with this title. */
    public static void selectRemote(Activity activity, String title) throws Exception
    {
        TabLayout tabs = activity.findViewById(R.id.sliding_tabs);
        // The first tab whose text equals the title is selected. String.valueOf turns a null text
        // into "null" instead of throwing, and the 200 ms settle lets the selection's posted work
        // run.
        for (int i = 0; i < tabs.getTabCount(); i++)
        {
            if (title.equals(String.valueOf(tabs.getTabAt(i).getText())))
            {
                tabs.getTabAt(i).select();
                Waits.settle(200);
                return;
            }
        }
        throw new AssertionError("no remote tab " + title);
    }

    /** Waits for a shown text view with this text. */
    public static View waitForText(final View root, final String text) throws Exception
    {
        // A one-element array lets the anonymous Callable hand the view back out.
        final View[] found = new View[1];
        Waits.until(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                found[0] = seek(root, text, false);
                return found[0] != null;
            }
        }, 10000);
        return found[0];
    }

    /** The shown view tagged with this command (R.string.command), scrolling lists to reach it. */
    public static View command(View root, String command)
    {
        // Throws instead of returning null, so a missing button fails the test where it is looked
        // up.
        View found = seek(root, command, true);
        if (found == null)
        {
            throw new AssertionError("no button " + command);
        }
        return found;
    }

    /** Clicks the view, or the nearest one holding it that takes clicks. */
    public static void tap(View view)
    {
        // There is no stop at the root, so the view must have an ancestor with a click listener.
        while (!view.hasOnClickListeners())
        {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** Presses and releases a remote button. */
    public static void press(View view)
    {
        // Goes through dispatchTouchEvent at (1, 1) so touch listeners see the press, which
        // performClick would skip. Both events share the down time, and the release comes 50 ms
        // later.
        long now = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /** Swipes with this many fingers side by side, each moving by (dx, dy) in five steps. */
    public static void swipe(View view, int fingers, float dx, float dy)
    {
        long start = android.os.SystemClock.uptimeMillis();
        // Fingers start 60 px apart on the view's middle row. For example, a 600-px-wide view with
        // 2 fingers puts them at x 240 and 300.
        float x = view.getWidth() / 2f - 30 * fingers;
        float y = view.getHeight() / 2f;
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[fingers];
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[fingers];
        for (int i = 0; i < fingers; i++)
        {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = i;
            at[i] = new MotionEvent.PointerCoords();
            at[i].x = x + 60 * i;
            at[i].y = y;
        }
        view.dispatchTouchEvent(touch(start, start, MotionEvent.ACTION_DOWN, 1, ids, at));
        for (int i = 1; i < fingers; i++)
        {
            // Each extra finger gets POINTER_DOWN carrying its index in the shifted bits and a
            // count one higher. With 3 fingers that is index 1 with 2 pointers, then index 2 with
            // 3.
            view.dispatchTouchEvent(touch(start, start, MotionEvent.ACTION_POINTER_DOWN | (i << MotionEvent.ACTION_POINTER_INDEX_SHIFT), i + 1, ids, at));
        }
        // Five moves 20 ms apart, each adding a fifth of the offset. A dx of 300 moves every
        // finger 60 px per step, ending 100 ms after the start.
        for (int step = 1; step <= 5; step++)
        {
            for (MotionEvent.PointerCoords c : at)
            {
                c.x += dx / 5;
                c.y += dy / 5;
            }
            view.dispatchTouchEvent(touch(start, start + 20 * step, MotionEvent.ACTION_MOVE, fingers, ids, at));
        }
        // Fingers lift in reverse order at 120 ms, and the last one ends the stream with
        // ACTION_UP.
        for (int i = fingers - 1; i > 0; i--)
        {
            view.dispatchTouchEvent(touch(start, start + 120, MotionEvent.ACTION_POINTER_UP | (i << MotionEvent.ACTION_POINTER_INDEX_SHIFT), i + 1, ids, at));
        }
        view.dispatchTouchEvent(touch(start, start + 120, MotionEvent.ACTION_UP, 1, ids, at));
    }

    private static MotionEvent touch(long down, long time, int action, int count, MotionEvent.PointerProperties[] ids, MotionEvent.PointerCoords[] at)
    {
        // Meta state, button state, device, edge flags, source and flags are all 0, with a
        // precision of 1 on both axes.
        return MotionEvent.obtain(down, time, action, count, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /** The shown view with this id. */
    public static View shown(View view, int id)
    {
        // A hidden view hides its whole subtree; the first match in depth-first order is returned.
        if (!view.isShown())
        {
            return null;
        }
        if (view.getId() == id)
        {
            return view;
        }
        if (view instanceof ViewGroup)
        {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
            {
                View found = shown(((ViewGroup) view).getChildAt(i), id);
                if (found != null)
                {
                    return found;
                }
            }
        }
        return null;
    }

    /** Finds a shown view by text or command tag, scrolling the first shown list to reach it. */
    private static View seek(View root, String text, boolean byTag)
    {
        // Looks without scrolling first, and only on a miss takes the first shown list. It then
        // scrolls through each adapter position in turn, measuring and laying out by hand because
        // no frame pass runs here, and stops at a match or after the last item.
        View found = find(root, text, byTag);
        RecyclerView list = found == null ? findList(root) : null;
        for (int i = 0; list != null && found == null && i < list.getAdapter().getItemCount(); i++)
        {
            list.scrollToPosition(i);
            list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
            list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
            found = find(root, text, byTag);
        }
        return found;
    }

    private static View find(View view, String text, boolean byTag)
    {
        if (!view.isShown())
        {
            return null;
        }
        // The command tag may hold the string itself or a RemoteControlCommand, which is unwrapped
        // so both forms compare as strings.
        Object tag = view.getTag(R.string.command);
        if (tag instanceof RemoteControlCommand)
        {
            tag = ((RemoteControlCommand) tag).getCommand();
        }
        // contentEquals compares the characters of any CharSequence, so styled text still matches.
        if (byTag ? text.equals(tag)
                : view instanceof TextView && text.contentEquals(((TextView) view).getText()))
        {
            return view;
        }
        if (view instanceof ViewGroup)
        {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
            {
                View found = find(((ViewGroup) view).getChildAt(i), text, byTag);
                if (found != null)
                {
                    return found;
                }
            }
        }
        return null;
    }

    private static RecyclerView findList(View view)
    {
        if (!view.isShown())
        {
            return null;
        }
        // Returns the first shown RecyclerView in depth-first order without looking inside it.
        if (view instanceof RecyclerView)
        {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup)
        {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
            {
                RecyclerView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null)
                {
                    return found;
                }
            }
        }
        return null;
    }
}

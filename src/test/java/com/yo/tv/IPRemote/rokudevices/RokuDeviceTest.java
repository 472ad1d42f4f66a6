package com.yo.tv.IPRemote.rokudevices;

import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.yo.tv.LanDevices;
import com.yo.tv.R;
import com.yo.tv.Waits;
import com.yo.tv.YoTvTestRunner;
import com.yo.tv.fragments.RemoteControlFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.concurrent.Callable;

/**
 * The remote screen of a Roku found on the network: its keys and its channel list (the apps on
 * the player, with their icons) go to the player over ECP.
 */
@RunWith(YoTvTestRunner.class)
public class RokuDeviceTest
{
    @After
    public void searchEnded() throws Exception
    {
        LanDevices.idle();
    }

    @Test
    public void keysAndAppsOfTheRemoteScreenReachTheRoku() throws Exception
    {
        LanDevices.search();
        final View root = LanDevices.show(RemoteControlFragment.newInstance(LanDevices.remote("Roku"))).findViewById(android.R.id.content);

        root.findViewById(R.id.arrow_up).performClick();
        LanDevices.received("Roku", "keypress Up");

        // The channel list button ("info") is an extra: the user adds it to the grid, then taps it.
        command(root, "CHANGEPLACEHOLDER").performClick();
        command(root, "info").performClick();
        command(root, "CHANGEPLACEHOLDER").performClick();
        press(command(root, "info"));
        final View[] app = new View[1];
        Waits.until(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                app[0] = find(root, "ClipTube", false);
                return app[0] != null
                        && ((ImageView) ((View) app[0].getParent()).findViewById(R.id.appIcon)).getDrawable() != null;
            }
        }, 10000);
        ((View) app[0].getParent()).performClick();
        LanDevices.received("Roku", "launch 837");
    }

    private static void press(View view)
    {
        long now = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /** The button of this command, scrolling the grid to reach it. */
    private static View command(View root, String command) throws Exception
    {
        Waits.settle(100);
        RecyclerView grid = (RecyclerView) root.findViewById(R.id.buttons);
        View found = find(root, command, true);
        for (int i = 0; found == null && i < grid.getAdapter().getItemCount(); i++)
        {
            grid.scrollToPosition(i);
            grid.measure(View.MeasureSpec.makeMeasureSpec(grid.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(grid.getHeight(), View.MeasureSpec.EXACTLY));
            grid.layout(grid.getLeft(), grid.getTop(), grid.getRight(), grid.getBottom());
            found = find(root, command, true);
        }
        if (found == null)
        {
            throw new AssertionError("no button " + command);
        }
        return found;
    }

    private static View find(View view, String text, boolean byCommand)
    {
        if (view.getVisibility() != View.VISIBLE)
        {
            return null;
        }
        if (byCommand ? text.equals(view.getTag(R.string.command))
                : view instanceof TextView && text.contentEquals(((TextView) view).getText()))
        {
            return view;
        }
        if (view instanceof ViewGroup)
        {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
            {
                View found = find(((ViewGroup) view).getChildAt(i), text, byCommand);
                if (found != null)
                {
                    return found;
                }
            }
        }
        return null;
    }
}

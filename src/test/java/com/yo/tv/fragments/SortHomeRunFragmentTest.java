/*
 * Drives the HDHomeRun settings fragment under Robolectric and checks the rows it keeps in the
 * home-screen configuration table. typeAddress shows a fresh fragment, taps the manual-add button,
 * types into the newest alert dialog and presses OK; the tests then poll with Waits.until, because
 * the lookup finishes later. The undo test saves two tuner rows directly and removes them with
 * swipeAway. swipeAway sends a synthetic touch gesture to the list and idles the main looper, so
 * each removal and its snackbar have happened before the next step.
 */
package com.yo.tv.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.yo.tv.R;
import com.yo.tv.LanDevices;
import com.yo.tv.Waits;
import com.yo.tv.YoTvTestRunner;
import com.yo.tv.database.HomeScreenConfig;
import com.yo.tv.utils.HomeScreenUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Settings, HDHomeRun: a tuner added by the address the user types.
 */
@RunWith(YoTvTestRunner.class)
public class SortHomeRunFragmentTest
{
    @Test
    public void aTunerAddedByItsAddressGetsAHomeRow() throws Exception
    {
        // Returns as soon as OK is pressed, before any tuner has answered.
        final AlertDialog dialog = typeAddress("127.0.0.1");

        // The dialog closes itself only once the tuner at the address has been found, within 10000
        // ms; reading the table earlier would find no row.
        Waits.until(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                return !dialog.isShowing();
            }
        }, 10000);
        HomeScreenConfig tuner = HomeScreenConfig.getConfigByUniqueId(LanDevices.TUNER_ID);
        assertEquals(9, tuner.getType());
        assertEquals("http://127.0.0.1", tuner.getQuery());
        assertEquals("HDHomeRun DUO", tuner.getName());
    }

    @Test
    public void anAddressNoTunerAnswersAtKeepsTheDialogOpenWithNotFound() throws Exception
    {
        // No tuner answers at this address, so the dialog must stay open.
        final AlertDialog dialog = typeAddress("127.0.0.2");
        final EditText address = (EditText) dialog.findViewById(R.id.pin_name);

        Waits.until(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                // The wait is on the field's error, not on the dialog, because the dialog never
                // closes in this case.
                return address.getError() != null;
            }
        }, 10000);
        assertEquals("Not Found", address.getError().toString());
        assertTrue(dialog.isShowing());
        // A failed lookup must leave no tuner row behind.
        assertTrue(HomeScreenConfig.getAllHomeRunConfigs().isEmpty());
    }

    /**
     * Undo on the second of two tuner rows swiped away one after the other, while the first one's
     * snackbar still showed, brings the second back; the first stays removed.
     */
    @Test
    public void undoAfterASecondSwipeBringsBackTheSecondTunerRow() throws Exception
    {
        LanDevices.idle();
        // Both rows are saved before the fragment is shown, so its list starts with two items.
        HomeScreenUtil.saveNewHomeScreenConfig("TUNER-A", "Tuner A", "http://127.0.0.21", null, "321076", null, 9);
        HomeScreenUtil.saveNewHomeScreenConfig("TUNER-B", "Tuner B", "http://127.0.0.22", null, "321076", null, 9);
        FragmentActivity activity = LanDevices.show(new SortHomeRunFragment());
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.listview);
        ViewGroup snackbars = (ViewGroup) activity.findViewById(R.id.undoSnackBarView);

        swipeAway(list, "Tuner A");
        // The first swipe leaves exactly one snackbar in the holder view.
        assertEquals(1, snackbars.getChildCount());
        View first = snackbars.getChildAt(0);
        swipeAway(list, "Tuner B");
        // The second swipe replaces that snackbar instead of stacking another. The next line
        // proves it is a new view, so the undo below belongs to the second row.
        assertEquals(1, snackbars.getChildCount());
        assertTrue(snackbars.getChildAt(0) != first);
        snackbars.getChildAt(0).findViewById(android.support.design.R.id.snackbar_action).performClick();
        // Gives the undo 500 ms to restore the row and refresh the list before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(((TextView) Waits.holderAt(list, 0, 5000).itemView.findViewById(R.id.row_name)).getText().toString().startsWith("Tuner B"));
        assertNotNull(HomeScreenConfig.getConfigByUniqueId("TUNER-B"));
        assertNull(HomeScreenConfig.getConfigByUniqueId("TUNER-A"));
    }

    /** Swipes the row showing this name off to the side, and lets its removal and snackbar show. */
    private static void swipeAway(RecyclerView list, String name) throws Exception
    {
        // Every position is scanned and the last row whose name starts with the given name wins.
        // The name must match some row, or row stays null and the next statement throws.
        View row = null;
        for(int i = 0; i < list.getAdapter().getItemCount(); i++)
        {
            View item = Waits.holderAt(list, i, 5000).itemView;
            if(((TextView) item.findViewById(R.id.row_name)).getText().toString().startsWith(name))
            {
                row = item;
            }
        }
        View text = row.findViewById(R.id.row_name);
        // Starts the touch 4 px inside the name text's left edge, in row coordinates shifted by
        // the row's left.
        float x = row.getLeft() + text.getLeft() + 4;
        float y = (row.getTop() + row.getBottom()) / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Eight moves, 20 ms apart, each a tenth of the list width further. For a 480 px list that
        // is 48 px a step, and 384 px to the right by step 8.
        for(int step = 1; step <= 8; step++)
        {
            list.dispatchTouchEvent(MotionEvent.obtain(now, now + step * 20, MotionEvent.ACTION_MOVE, x + step * list.getWidth() / 10f, y, 0));
        }
        // Lifts at the last move's position at 200 ms, which ends the drag.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_UP, x + 8 * list.getWidth() / 10f, y, 0));
        // 1000 ms of idle time lets the swipe animation, the removal and the snackbar run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
    }

    private static AlertDialog typeAddress(String address) throws Exception
    {
        // Called before every new fragment, like the undo test's own setup.
        LanDevices.idle();
        LanDevices.show(new SortHomeRunFragment()).findViewById(R.id.add_manual).performClick();
        // The dialog the add-manual click has just opened.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.pin_name)).setText(address);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return dialog;
    }
}

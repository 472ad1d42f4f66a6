/*
 * Builds PushNotificationPopup from an intent that carries message text and a nested
 * EngagePanelActivity intent. It checks that the dialog shows the message, and that pressing add
 * finishes the popup and starts the nested intent with its programme intact.
 */
package com.yo.tv.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.yo.tv.R;
import com.yo.tv.Singleton;
import com.yo.tv.YoTvTestRunner;
import com.yo.tv.database.model.SOLRSearch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A push message opens the popup over whatever is on screen; "add" opens the programme it carries.
 */
@RunWith(YoTvTestRunner.class)
public class PushNotificationPopupTest
{
    private final Context context = Singleton.getInstance().getContext();

    @Test
    public void pushMessageShowsThePopupAndAddOpensItsProgramme() throws Exception
    {
        // The second constructor argument, "599130000", is the schedule id that is read back from
        // the started intent at the end.
        SOLRSearch programme = new SOLRSearch("5001", "599130000", "101", "203001011900", "Harbour Lights");
        Intent engage = new Intent(context, EngagePanelActivity.class).putExtra("solrSearch", programme);
        Intent push = new Intent(context, PushNotificationPopup.class)
                .putExtra("message", "A new episode of Harbour Lights airs tonight")
                .putExtra("EngageExtra", engage);

        PushNotificationPopup popup = Robolectric.buildActivity(PushNotificationPopup.class, push).setup().get();

        // The latest dialog is the one the popup showed during setup, before any click.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("A new episode of Harbour Lights airs tonight", ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString());

        dialog.findViewById(R.id.add).performClick();

        // The popup finishes on add instead of staying behind the programme screen.
        assertTrue(popup.isFinishing());
        Intent opened = shadowOf(popup).getNextStartedActivity();
        assertEquals(EngagePanelActivity.class.getName(), opened.getComponent().getClassName());
        // The schedule id surviving the nested Parcelable shows the EngageExtra intent was started
        // unchanged.
        assertEquals(599130000, ((SOLRSearch) opened.getParcelableExtra("solrSearch")).get_ScheduleId());
    }
}

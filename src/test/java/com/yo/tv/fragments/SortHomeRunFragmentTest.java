package com.yo.tv.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.yo.tv.R;
import com.yo.tv.LanDevices;
import com.yo.tv.Waits;
import com.yo.tv.YoTvTestRunner;
import com.yo.tv.database.HomeScreenConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Settings, HDHomeRun: a tuner added by the address the user types.
 */
@RunWith(YoTvTestRunner.class)
public class SortHomeRunFragmentTest
{
    @Test
    public void aTunerAddedByItsAddressGetsAHomeRow() throws Exception
    {
        final AlertDialog dialog = typeAddress("127.0.0.1");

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
        final AlertDialog dialog = typeAddress("127.0.0.2");
        final EditText address = (EditText) dialog.findViewById(R.id.pin_name);

        Waits.until(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                return address.getError() != null;
            }
        }, 10000);
        assertEquals("Not Found", address.getError().toString());
        assertTrue(dialog.isShowing());
        assertTrue(HomeScreenConfig.getAllHomeRunConfigs().isEmpty());
    }

    private static AlertDialog typeAddress(String address) throws Exception
    {
        LanDevices.idle();
        LanDevices.show(new SortHomeRunFragment()).findViewById(R.id.add_manual).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.pin_name)).setText(address);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return dialog;
    }
}

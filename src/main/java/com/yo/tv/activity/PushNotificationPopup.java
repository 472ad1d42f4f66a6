/*
 * Shows a push message in a dialog that can appear over the lock screen, using the "message"
 * string and the "EngageExtra" parcelable intent from the launching intent. Pressing Back
 * dismisses the dialog and finishes the activity.
 */
package com.yo.tv.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.yo.tv.dialogs.PushNotificationPopupDialog;

public class PushNotificationPopup extends FragmentActivity
{

	private String mMessage;
	private Intent engageIntent;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		if (getIntent().getStringExtra("message") != null)
		{
			mMessage = getIntent().getStringExtra("message");
		}
        engageIntent = getIntent().getParcelableExtra("EngageExtra");

		showDialog();
	}

	void showDialog()
	{
		PushNotificationPopupDialog pushDialog = new PushNotificationPopupDialog(this);
		pushDialog.setOnKeyListener(new DialogInterface.OnKeyListener()
		{

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event	)
			{
				switch (keyCode)
				{
				case KeyEvent.KEYCODE_BACK:
					dialog.dismiss();
					finish();
					break;
				}
				// Returning true for every key means the dialog consumes all key events, and only
				// Back has any effect.
				return true;
			}
		});
		pushDialog.showMessage(mMessage, engageIntent);
	}
}

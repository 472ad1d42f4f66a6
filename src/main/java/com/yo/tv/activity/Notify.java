/*
 * Displays an alert message over the lock screen for a scheduled program, deletes the matching
 * alert favorite, and can also post a system notification. All input comes from the launching
 * intent: a message string, a notification bundle holding either a search result or a schedule,
 * and flags for notifying and for keeping the screen off.
 */
package com.yo.tv.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;
import android.view.WindowManager;

import com.yo.tv.database.model.SOLRSearch;
import com.yo.tv.database.model.Schedule;
import com.yo.tv.database.model.engage.AlertFavorite;
import com.yo.tv.utils.AlarmUtil;
import com.yo.tv.view.FeatureDialog;

public class Notify extends FragmentActivity {


    private String mMessage;
    private SOLRSearch solrSearch;
    private String scheduleId;
    private Schedule schedule;

    private boolean isNotify = false;
    
    public static final String SCREEN_OFF = "screen_off";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		final Window win = getWindow();
		
		win.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		
		if (getIntent().getStringExtra("message")!=null)
			mMessage = getIntent().getStringExtra("message");
		
		Bundle bundle = getIntent().getBundleExtra("notification");
		solrSearch= bundle.getParcelable("solrSearch");
		// Without a search result the schedule is converted into one, so later steps read only
		// solrSearch.
		if (solrSearch == null)
		{
			schedule = bundle.getParcelable("schedule");
			solrSearch = SOLRSearch.convertToSOLRSearchFromSchedule(schedule);
		}
		
		if (getIntent().getStringExtra("isNotify")!=null)
			if (getIntent().getStringExtra("isNotify").equals("true"))
				isNotify = true;
		
		// A schedule id of 0 means no stored alert favorite to delete.
		if(solrSearch.get_ScheduleId()!=0){
			AlertFavorite.deleteAlertFavorite(solrSearch.get_ScheduleIdString(), 0);
		}
		
		showDialog();
		
		// The two flags are separate bits, so adding them equals combining them; the screen is
		// woken unless the SCREEN_OFF extra is true.
		if (!getIntent().getBooleanExtra(SCREEN_OFF, false))
			win.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON + WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
		
		// isNotify is set only by the string extra "true"; the same notification bundle is passed
		// on.
		if (isNotify)
			AlarmUtil.sendNotification(this, bundle);
		
	}


	void showDialog()
	{
		FeatureDialog dialog = new FeatureDialog(this);
		dialog.showMessage(mMessage);
		
	}
}

/*
 * Runs on the IntentService worker thread: reads five string extras from the incoming intent,
 * packs them into a SOLRSearch and hands it with the application context to
 * AlarmUtil.setAlarmWithoutSchedule. The fields hold only the values of the last intent handled.
 */
package com.yo.tv.services;

import android.app.IntentService;
import android.content.Intent;
import android.os.IBinder;

import com.yo.tv.database.model.SOLRSearch;
import com.yo.tv.utils.AlarmUtil;

public class SetAlertService extends IntentService {

    private String programId;

    private String scheduleId;

    private String sourceId;

    private String startTime;

    private String longTitle;

    public SetAlertService() {
        super("SetAlertService");
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The sender must attach at least one extra, because getExtras() returns null for an
        // intent with none; a missing key just yields a null string that is passed on unchanged.
        sourceId = intent.getExtras().getString("sourceId");
        scheduleId = intent.getExtras().getString("scheduleId");
        programId = intent.getExtras().getString("programId");
        longTitle = intent.getExtras().getString("longTitle");
        startTime = intent.getExtras().getString("startTime");

        SOLRSearch solrSearch = new SOLRSearch(programId, scheduleId, sourceId, startTime, longTitle);

        // The application context outlives this service, which stops once its queued intents are
        // handled.
        AlarmUtil.setAlarmWithoutSchedule(this.getApplicationContext(), solrSearch);
    }


}

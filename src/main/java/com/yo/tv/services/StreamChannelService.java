/*
 * Looks up the lineup entry for the intent's sourceId and, only when it has a stream URL, queues a
 * StoreUserEvent of type "7" on the thread pool and opens VideoViewActivity with the stream and
 * subtitle URLs. If the lineup item or its stream URL is missing, nothing is recorded or played.
 */
package com.yo.tv.services;

import android.app.IntentService;
import android.content.Intent;
import android.os.IBinder;

import com.yo.tv.Singleton;
import com.yo.tv.activity.VideoViewActivity;
import com.yo.tv.database.model.LineupItem;
import com.yo.tv.requests.StoreUserEvent;
import com.yo.tv.utils.ThreadPoolManager;

public class StreamChannelService extends IntentService {

    private String sourceId;
    private String scheduleId;
    private String programId;

    public StreamChannelService() {
        super("StreamChannelService");
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Gets data from the incoming Intent
        sourceId = intent.getExtras().getString("sourceId");
        scheduleId = intent.getExtras().getString("scheduleId");
        programId = intent.getExtras().getString("programId");

        LineupItem lineupItem = LineupItem.getLineupItemBySourceId(sourceId);

        // Both checks gate the whole method: the event is recorded only when playback is also
        // started.
        if (lineupItem != null && lineupItem.get_StreamURL() != null) {

            StoreUserEvent storeUserEventRequest = new StoreUserEvent(String.valueOf(7));
            storeUserEventRequest.setInfo(lineupItem.get_StreamURL());
            // Schedule and program IDs are optional, so their setters are called only for non-null
            // values.
            if (scheduleId != null) {
                storeUserEventRequest.setScheduleID(scheduleId);
            }
            if (programId != null) {
                storeUserEventRequest.setProgramID(programId);
            }

            // The event is handed to the pool, so starting playback does not wait on it.
            ThreadPoolManager.getInstance().ScheduleWorker(storeUserEventRequest);
            Intent intent2 = new Intent(Singleton.getInstance().getContext(), VideoViewActivity.class);
            intent2.putExtra("url", lineupItem.get_StreamURL());
            intent2.putExtra("alturl", (lineupItem.get_SubtitleStreamURL()));
            // NEW_TASK is required because the activity is started from the application context,
            // not from an activity.
            intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getApplication().startActivity(intent2);
        }
    }
}

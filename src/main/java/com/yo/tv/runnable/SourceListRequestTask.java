/*
 * Requests the channel source list for the stored region, headends and channel device. On a
 * non-empty result, it records the update time and rebuilds the stored source id lists through
 * SourceListStringTask. The request itself runs on a ThreadPoolManager worker. On an error, it
 * waits five seconds and calls run again, which schedules a fresh request, so each error leads to
 * another attempt.
 */
package com.yo.tv.runnable;

import com.crashlytics.android.Crashlytics;
import com.utility.android.base.logging.AndroidLog;
import com.yo.tv.Singleton;
import com.yo.tv.database.model.LineupItem;
import com.yo.tv.requests.SourceListFromMsoIdRequest;
import com.yo.tv.utils.SharedPreferencesUtil;
import com.yo.tv.utils.ThreadPoolManager;

import java.util.ArrayList;

public class SourceListRequestTask implements Runnable
{
    private static final String TAG = SourceListRequestTask.class.getSimpleName();

    private SourceListFromMsoIdRequest.SourceListCallBack sourceListCallBack = new SourceListFromMsoIdRequest.SourceListCallBack()
    {
        @Override
        public void sourceListCallBack(ArrayList<LineupItem> lineupItems)
        {
            // An empty lineup list leaves the update time and the stored lists as they are.
            if(!lineupItems.isEmpty())
            {
                SharedPreferencesUtil.savePreferences("channelListingsUpdate", System.currentTimeMillis(), Singleton.getInstance().getContext());
                new SourceListStringTask().run();
            }
        }

        @Override
        public void sourceListError()
        {
            try
            {
                Thread.sleep(5000);
            } catch (InterruptedException e)
            {
                // An interrupted sleep is logged, and the retry below still happens.
                Crashlytics.logException(e);
                AndroidLog.printStackTrace(TAG, e);
            }

            SourceListRequestTask.this.run();
        }
    };

    @Override
    public void run()
    {
        SourceListFromMsoIdRequest request = new SourceListFromMsoIdRequest(SharedPreferencesUtil.loadPreferenceString("region", Singleton.getInstance().getContext()),
                                            SharedPreferencesUtil.loadPreferenceString("headends", Singleton.getInstance().getContext()),
                                            SharedPreferencesUtil.loadPreferenceString("channelDevice", Singleton.getInstance().getContext()),
                                            sourceListCallBack);

        ThreadPoolManager.getInstance().ScheduleWorker(request);
    }
}

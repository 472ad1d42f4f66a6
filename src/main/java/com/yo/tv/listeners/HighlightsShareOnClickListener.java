/*
 * Shares a highlighted program. On click it queues a user event on the shared thread pool with the
 * program, schedule and optional ad read from the view's tags. It then builds a plain-text message
 * from string resources and offers it through the system share chooser. The channel and local
 * start time appear only when both are known; otherwise only the title is used.
 */
package com.yo.tv.listeners;

import android.content.Intent;
import android.view.View;

import com.yo.tv.R;
import com.yo.tv.Singleton;
import com.yo.tv.database.model.LineupItem;
import com.yo.tv.database.model.SOLRSearch;
import com.yo.tv.requests.StoreUserEvent;
import com.yo.tv.utils.ThreadPoolManager;
import com.yo.tv.utils.UnixTimeStamp;
import com.yo.tv.utils.Util;

public class HighlightsShareOnClickListener implements View.OnClickListener {
    @Override
    public void onClick(View view) {
        // Tags are keyed by string resource ids. The solr tag must be set, because its getters are
        // called without a null check.
        String adId = (String) view.getTag(R.string.ad_id);
        SOLRSearch solr = (SOLRSearch) view.getTag(R.string.solr);
        // Event type 5 is sent as a string.
        StoreUserEvent request = new StoreUserEvent(String.valueOf(5));
        if (adId != null) {
            request.setAdID(adId);
        }
        request.setProgramID((solr.get_ProgramIdString()));
        request.setScheduleID((solr.get_ScheduleIdString()));
        ThreadPoolManager.getInstance().ScheduleWorker(request);

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // Stays null when the program has no start date, which selects the title-only text below.
        String programTime = null;
        if (solr.get_StartDateTime() != null) {
            programTime = UnixTimeStamp.convertUnixTimeToLocaleTime(solr.get_startUnixTimeLong());
        }
        StringBuilder sbuilder = new StringBuilder();
        LineupItem lineup = solr.getLineup();
        if (!Util.isEmpty(programTime) && lineup != null) {
            // Share text with title, channel and start time
            sbuilder.append(Singleton.getInstance().getContext().getString(R.string.Share_Format_for_Event, solr.get_LongTitle(), lineup.get_FullName(), programTime, Singleton.getInstance().getContext().getString(R.string.shareapp_name), ""));

        } else {
            // Share text with the title only
            sbuilder.append(Singleton.getInstance().getContext().getString(R.string.I_am_watching_X__0023YO_TV__0023tag, solr.get_LongTitle(), Singleton.getInstance().getContext().getString(R.string.shareapp_name), ""));
        }

        // Uses the same test as above, so the channel name and time are appended only after the
        // full formatted text.
        if (!Util.isEmpty(programTime) && lineup != null) {
            sbuilder.append("' on ").append(lineup.get_FullName()).append(" ").append(programTime);
        }
        // This fixed suffix is appended in both branches.
        sbuilder.append(" via YO.TV");
        intent.putExtra(Intent.EXTRA_TEXT, sbuilder.toString());
        // The chooser is started from the clicked view's context.
        view.getContext().startActivity(Intent.createChooser(intent, Singleton.getInstance().getContext().getString(R.string.share_choose)));
    }
}

/*
 * Handles a click on an interstitial ad. It reads the ad type, search result, video-on-demand
 * entry, player and dialog from the view's tags and records an ad click when an ad id exists. It
 * then opens the target that matches the ad type. Whatever the type, it afterwards resumes the
 * player and dismisses the dialog when those tags are set.
 */
package com.yo.tv.listeners;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.yo.tv.R;
import com.yo.tv.activity.EngagePanelActivity;
import com.yo.tv.activity.VideoViewActivity;
import com.yo.tv.activity.WebViewActivity;
import com.yo.tv.database.VODObject;
import com.yo.tv.database.model.SOLRSearch;
import com.yo.tv.requests.StoreUserEvent;
import com.yo.tv.utils.ActivityUtil;
import com.yo.tv.utils.ThreadPoolManager;
import com.yo.tv.utils.Util;

import java.util.List;

public class InterstitialOnClickListener implements View.OnClickListener {
    /**
     * Ad type values compared against the tag_AdType tag.
     */
    private static final int PROG_AD_TAG = 1;
    private static final int VOD_AD_TAG = 2;
    private static final int IMAGE_AD_TAG = 3;
    private static final int VIDEO_AD_TAG = 4;
    private static final int HTML_AD_TAG = 5;
    private static final int YOUTUBE_PROVIDER_ID = 13;

    @Override
    public void onClick(View view) {
        Integer tag = (Integer) view.getTag(R.string.tag_AdType);
        SOLRSearch solr = (SOLRSearch) view.getTag(R.string.solr);
        VODObject vodObject = (VODObject) view.getTag(R.string.vodObject);
        VideoViewActivity videoViewActivity = (VideoViewActivity)  view.getTag(R.string.videoViewFragment);
        DialogFragment dialog = (DialogFragment) view.getTag(R.string.dialog);
        // Event 15 is queued only when the result carries an ad id, and it goes out before any
        // navigation.
        if (solr != null && solr.getAdId() != null) {
            StoreUserEvent storeUserEventRequest = new StoreUserEvent(String.valueOf(15));
            storeUserEventRequest.setProgramID((solr.get_ProgramIdString()));
            storeUserEventRequest.setScheduleID((solr.get_ScheduleIdString()));
            storeUserEventRequest.setAdID(solr.getAdId());
            ThreadPoolManager.getInstance().ScheduleWorker(storeUserEventRequest);
        }

        // With no ad type tag no screen opens, but the player and dialog steps below still run.
        if (tag != null) {
            if (tag == PROG_AD_TAG) {
                Intent intent = new Intent(view.getContext(), EngagePanelActivity.class);
                intent.putExtra("solrSearch", solr);
                view.getContext().startActivity(intent);
            } else if (tag == IMAGE_AD_TAG && !Util.isEmpty(solr.getAdActionUrl())) {
                Intent intent = new Intent(view.getContext(), WebViewActivity.class);
                intent.putExtra("url", solr.getAdActionUrl());
                view.getContext().startActivity(intent);
            } else if (tag == VIDEO_AD_TAG && !Util.isEmpty(solr.getAdActionUrl())) {
                Intent intent = new Intent(view.getContext(), WebViewActivity.class);
                intent.putExtra("url", solr.getAdActionUrl());
                view.getContext().startActivity(intent);
            } else if (tag == VOD_AD_TAG) {
                StoreUserEvent request = new StoreUserEvent(String.valueOf(7));
                request.setAdID(solr.getAdId());
                request.setProgramID((solr.get_ProgramIdString()));
                request.setScheduleID((solr.get_ScheduleIdString()));
                request.setInfo(vodObject.getvODLink());
                ThreadPoolManager.getInstance().ScheduleWorker(request);
                // The provider is compared as the exact, case-sensitive string "YouTube".
                if (vodObject.getvODProviderId().equals("YouTube")) {

                    String watchedString;
                    // Keeps the text after the 8-character marker, so a link ending in
                    // watch?v=abc123 yields abc123. A link without the marker is passed whole.
                    if (vodObject.getvODLink().contains("watch?v=")) {
                        watchedString = vodObject.getvODLink().substring(vodObject.getvODLink().indexOf("watch?v=") + 8);
                    } else {
                        watchedString = vodObject.getvODLink();
                    }
                    ActivityUtil.goToYouTubeActivity(view, watchedString);
                } else {
                    boolean appAvailable;
                    // The new-task flag is set because the target is another app.
                    Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(vodObject.getvODLink())).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // An empty list means no installed activity handles the link under the default
                    // category.
                    List<ResolveInfo> resolveInfoList = view.getContext().getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                    appAvailable = resolveInfoList.size() > 0;
                    if (appAvailable) {
                        view.getContext().startActivity(intent);
                    } else {
                        // No app can open the link, send the user to the store page
                        intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(vodObject.getgPStoreUri()));
                        view.getContext().startActivity(intent);
                    }
                }
            }
        }
        // Runs after any navigation above.
        if(videoViewActivity != null) {
            videoViewActivity.startVideo();
        }
        if(dialog != null) {
            dialog.dismiss();
        }
    }
}

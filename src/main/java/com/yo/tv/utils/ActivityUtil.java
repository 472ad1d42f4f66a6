package com.yo.tv.utils;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.yo.tv.Singleton;
import com.yo.tv.activity.BaseAppActivity;
import com.yo.tv.activity.EngagePanelActivity;
import com.yo.tv.activity.VideoViewActivity;
import com.yo.tv.activity.YouTubePlaylistActivity;
import com.yo.tv.activity.YouTubeViewActivity;
import com.yo.tv.database.HomeScreenConfig;
import com.yo.tv.database.YouTubeTrending;

import java.util.ArrayList;

/**
 * Util to help switching between activities and fragments
 */
public class ActivityUtil {

    /**
     * Switch to a new fragment if the Activity context is EngagePanelActivity
     *
     * @param f       - fragment to switch to
     * @param tag     - tag that the fragment is in
     * @param context - context of current activity
     */
    public static void switchEngageFragment(Fragment f, String tag, Context context) {
        // Any context other than an EngagePanelActivity, including null, makes this a no-op, so
        // the fragment is dropped without notice.
        if (context != null && context instanceof EngagePanelActivity) {
            EngagePanelActivity activity = (EngagePanelActivity) context;
            activity.addContent(f, tag);
        }
    }

    /**
     * Switch to the new fragment if the Activity context is BaseAppActivity
     *
     * @param f       - fragment to switch to
     * @param tag     - tag that the fragment is in
     * @param context - context of current activity
     */
    public static void switchContentFragment(Fragment f, String tag, Context context) {
        // Any context other than a BaseAppActivity, including null, makes this a no-op, so the
        // fragment is dropped without notice.
        if (context != null && context instanceof BaseAppActivity) {
            BaseAppActivity activity = (BaseAppActivity) context;
            activity.switchContent(f, tag);
        }
    }

    /**
     * selectedItem must be a valid index into trendList. Without YouTube, only that one item is
     * played and the rest of the list and the config are ignored.
     */
    public static void goToYouTubeTrendingActivity(View view, ArrayList<YouTubeTrending> trendList, int selectedItem, HomeScreenConfig col) {
        if (Singleton.getInstance().doesYouTubeExist()) {
            Intent myIntent = new Intent(view.getContext().getApplicationContext(), YouTubePlaylistActivity.class);
            myIntent.putExtra("youtubeObjects", trendList);
            myIntent.putExtra("index", selectedItem);
            myIntent.putExtra("config", col);
            view.getContext().startActivity(myIntent);
        } else {
            goToYouTubeActivity(view, trendList.get(selectedItem).getId());
        }
    }

    /**
     * The "url" extra holds the bare video id for YouTubeViewActivity but a full watch URL for
     * VideoViewActivity, so the receiver decides how it is read.
     */
    public static void goToYouTubeActivity(View view, String youtubeId) {
        // Start new intent
        if (Singleton.getInstance().doesYouTubeExist()) {
            Intent myIntent = new Intent(view.getContext().getApplicationContext(), YouTubeViewActivity.class);
            myIntent.putExtra("url", youtubeId);
            view.getContext().startActivity(myIntent);
        } else {
            Intent myIntent = new Intent(view.getContext(), VideoViewActivity.class);
            myIntent.putExtra("url", "https://www.youtube.com/watch?v=" + youtubeId);
            view.getContext().startActivity(myIntent);
        }
    }
}

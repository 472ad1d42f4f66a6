/*
 * Application class that sets up app-wide libraries before any activity runs. attachBaseContext
 * installs MultiDex first so classes in secondary dex files can load. onCreate then starts Fabric
 * with the Twitter and Crashlytics kits and initializes ActiveAndroid with an explicit list of
 * model classes, and onTerminate disposes the database. The base class gets its configuration and
 * analytics tracker id through the two overrides.
 */
package com.yo.tv;

import android.content.Context;
import android.support.multidex.MultiDex;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Configuration;
import com.crashlytics.android.Crashlytics;
import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;
import com.utility.android.base.UtilityApplication;
import com.utility.android.base.config.BaseAppConfig;
import com.yo.tv.database.AlertSeriesAll;
import com.yo.tv.database.AlertSeriesChannel;
import com.yo.tv.database.AlertSeriesNewEpisodes;
import com.yo.tv.database.HomeScreenConfig;
import com.yo.tv.database.RSSFeed;
import com.yo.tv.database.RecentSearch;
import com.yo.tv.database.RemoteControl;
import com.yo.tv.database.Room;
import com.yo.tv.database.Seen;
import com.yo.tv.database.SolrFieldParams;
import com.yo.tv.database.SolrSearchConfig;
import com.yo.tv.database.SolrSortConfig;
import com.yo.tv.database.TempIndividualSeen;
import com.yo.tv.database.TempIndividualWatched;
import com.yo.tv.database.TempSeen;
import com.yo.tv.database.TempWatched;
import com.yo.tv.database.VODNewEpisodes;
import com.yo.tv.database.Watched;
import com.yo.tv.database.model.LineupItem;
import com.yo.tv.database.model.Popularity;
import com.yo.tv.database.model.Program;
import com.yo.tv.database.model.SOLRSearch;
import com.yo.tv.database.model.Schedule;
import com.yo.tv.database.model.SeasonItem;
import com.yo.tv.database.model.VODProvider;
import com.yo.tv.database.model.engage.AlertFavorite;
import com.yo.tv.model.MSO;
import com.yo.tv.utils.AppConfig;

import io.fabric.sdk.android.Fabric;

public class YoTvApp extends UtilityApplication {
    @Override
    public void onCreate() {
        super.onCreate();

        //Setup Fabric, Twitter and Crashlytics
        TwitterAuthConfig authConfig = new TwitterAuthConfig(
                Singleton.getInstance().getContext().getString(R.string.twitter_k), Singleton.getInstance().getContext().getString(R.string.twitter_s));

        Fabric.with(this, new TwitterCore(authConfig), new TweetComposer(), new Twitter(authConfig), new Crashlytics());

        Configuration.Builder configBuilder = new Configuration.Builder(this);
        // Selects the ActiveAndroid parser for SQL migration scripts whose statements are split on
        // delimiters and may span several lines.
        configBuilder.setSqlParser("delimited");
        // Only these classes are registered as tables, so a new model class has to be added to
        // this list.
        configBuilder.addModelClasses(LineupItem.class, Popularity.class, Program.class, Schedule.class,
                SeasonItem.class, SOLRSearch.class, AlertSeriesAll.class, AlertSeriesChannel.class,
                AlertSeriesNewEpisodes.class, AlertFavorite.class, MSO.class, VODProvider.class,
                SolrSearchConfig.class, SolrFieldParams.class, SolrSortConfig.class,
                HomeScreenConfig.class, Seen.class, Watched.class, TempSeen.class, TempWatched.class,
                TempIndividualSeen.class, TempIndividualWatched.class, RecentSearch.class,
                RemoteControl.class, Room.class, RSSFeed.class, VODNewEpisodes.class);
        // This initialization with the model list runs before any activity; MainActivity's worker
        // calls initialize again with only a context.
        ActiveAndroid.initialize(configBuilder.create());
    }

    @Override
    public BaseAppConfig getConfig() {
        // A new AppConfig is created on every call.
        return new AppConfig();
    }

    @Override
    public String getAnalyticsTrackerId() {
        // The tracker id is read from a string resource each time it is requested.
        return getString(R.string.analytics_tracker_id);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        ActiveAndroid.dispose();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed right after the base context is attached, before onCreate, so later class
        // loading can reach secondary dex files.
        MultiDex.install(this);
    }
}

package com.yo.tv;

import android.content.Context;

import com.activeandroid.ActiveAndroid;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.utility.android.base.network.APIRequest;
import com.yo.tv.database.VODProviderGroup;
import com.yo.tv.database.model.VODProvider;
import com.yo.tv.gridyolo.model.Scheduler;
import com.yo.tv.model.MSO;
import com.yo.tv.runnable.CreateHomeScreenVodThread;
import com.yo.tv.threads.SOLRConfigRequestThread;
import com.yo.tv.utils.OnBoardingUtil;
import com.yo.tv.utils.SharedPreferencesUtil;
import com.yo.tv.utils.SolrViewUtil;
import com.yo.tv.wrapper.VODProviderWrapper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * A finished onboarding as the home screen finds it: FinishedSetup's country and TV provider (or,
 * without one, the provider step skipped), then the steps after it that the home rows rest on:
 * OnDemandFragment's providers and search config, DoneFragment's VOD rows.
 */
public final class HomeScreenSetup
{
    private static final String SOLR = "http://127.0.0.1:8780/solr/select?wt=json&rows=100&sort=StartDateTime%20asc&q=";

    private HomeScreenSetup()
    {
    }

    public static void withProvider() throws Exception
    {
        Scheduler.getInstance().clearEverything();
        onDemandAndDone(FinishedSetup.finish());
    }

    /** The United Kingdom with "I don't have one of these" for the provider. */
    public static void withoutProvider() throws Exception
    {
        Context context = Singleton.getInstance().getContext();
        Scheduler.getInstance().clearEverything();
        SharedPreferencesUtil.savePreferences("region", "uk", context);
        SharedPreferencesUtil.savePreferences("country", "uk", context);
        SharedPreferencesUtil.savePreferences("forcedRegion", "uk", context);
        SharedPreferencesUtil.savePreferences("forcedCountry", "uk", context);
        MSO.deleteMSO();
        Singleton.getInstance().setHasMso(false);
        OnBoardingUtil.setupMSOThroughOnboarding();
        onDemandAndDone(null);
        SharedPreferencesUtil.savePreferences("FINISHEDSETUP", true, context);
    }

    /** OnDemandFragment: providers saved, those of the provider checked; "Done"; DoneFragment.onSuccess. */
    private static void onDemandAndDone(MSO provider) throws Exception
    {
        Context context = Singleton.getInstance().getContext();
        VODProviderWrapper vods = OnBoardingUtil.performVODRequest(context);
        ActiveAndroid.beginTransaction();
        try
        {
            for(VODProviderGroup group : SolrViewUtil.getVodProviderGroups(vods.getVodProviders(), provider, "uk"))
            {
                for(VODProvider vod : group.getVodProviders())
                {
                    vod.save();
                }
            }
            ActiveAndroid.setTransactionSuccessful();
        }
        finally
        {
            ActiveAndroid.endTransaction();
        }
        Singleton.getInstance().setupVodProviders();
        Singleton.getInstance().setupMyVodProviders();
        new SOLRConfigRequestThread().run();
        Singleton.getInstance().setMsoName(provider != null ? provider.getmSystemName() : "");
        new CreateHomeScreenVodThread().run();
    }

    /**
     * Titles of the showings of a channel that overlap [from, to), in start order, as the
     * server's search index has them (absolute start and end times, apart from the app's feeds).
     */
    public static List<String> showings(int sourceId, long from, long to) throws Exception
    {
        String query = "SourceId:" + sourceId + " AND StartDateTime:[* TO " + solrTime(to) + "} AND EndDateTime:{" + solrTime(from) + " TO *]";
        JsonNode docs = new ObjectMapper().readTree(APIRequest.makeGetRequest(SOLR + query)).get("response").get("docs");
        List<String> titles = new ArrayList<>();
        for(JsonNode doc : docs)
        {
            titles.add(doc.get("LongTitle_en").asText());
        }
        return titles;
    }

    /** The title on air on a channel at a time. */
    public static String onAir(int sourceId, long time) throws Exception
    {
        return showings(sourceId, time, time + 1).get(0);
    }

    private static String solrTime(long time)
    {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(time));
    }
}

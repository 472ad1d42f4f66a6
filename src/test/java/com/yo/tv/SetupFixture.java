package com.yo.tv;

import android.content.Context;

import com.activeandroid.ActiveAndroid;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.utility.android.base.network.APIRequest;
import com.yo.tv.database.VODProviderGroup;
import com.yo.tv.database.model.LineupItem;
import com.yo.tv.database.model.VODProvider;
import com.yo.tv.gridyolo.model.Scheduler;
import com.yo.tv.model.MSO;
import com.yo.tv.requests.onboardingRequests.MSORequest;
import com.yo.tv.runnable.CreateHomeScreenVodThread;
import com.yo.tv.threads.SOLRConfigRequestThread;
import com.yo.tv.utils.OnBoardingUtil;
import com.yo.tv.utils.SharedPreferencesUtil;
import com.yo.tv.utils.SolrViewUtil;
import com.yo.tv.wrapper.MSOWrapper;
import com.yo.tv.wrapper.VODProviderWrapper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.Callable;

/**
 * Leaves prefs and database as a finished onboarding does (United Kingdom, England / London), by
 * the steps the onboarding screens take: CountryFragment's prefs; with a provider, MSORequest and
 * OnBoardingUtil.setupMSO for "Freeview" (lineup download), without one the skip; then
 * OnDemandFragment's providers and SOLR config, DoneFragment's VOD rows and FINISHEDSETUP.
 */
public final class SetupFixture
{
    private static final String SOLR = "http://127.0.0.1:8780/solr/select?wt=json&rows=100&sort=StartDateTime%20asc&q=";

    private SetupFixture()
    {
    }

    public static void finishOnboarding(boolean withProvider) throws Exception
    {
        final Context context = Singleton.getInstance().getContext();
        Scheduler.getInstance().clearEverything();
        // CountryFragment: United Kingdom
        SharedPreferencesUtil.savePreferences("region", "uk", context);
        SharedPreferencesUtil.savePreferences("country", "uk", context);
        SharedPreferencesUtil.savePreferences("channelDevice", "X", context);
        SharedPreferencesUtil.savePreferences("forcedRegion", "uk", context);
        SharedPreferencesUtil.savePreferences("forcedCountry", "uk", context);
        MSO provider = null;
        if(withProvider)
        {
            // LocationFragment -> SystemFragment: the providers of London, England
            final MSOWrapper[] msos = new MSOWrapper[1];
            new MSORequest("uk", "uk", "London", "England", null, new MSORequest.MSOCallBack()
            {
                @Override
                public void msoRequestCallBack(MSOWrapper wrapper)
                {
                    msos[0] = wrapper;
                }

                @Override
                public void msoRequestError()
                {
                }
            }).run();
            OnBoardingUtil.cleanMSOWrapper(msos[0]);
            for(MSO mso : msos[0].getMSOs())
            {
                if("Freeview".equals(mso.getmSystemName()))
                {
                    provider = mso;
                }
            }
            OnBoardingUtil.setupMSO(provider);
            Waits.until(new Callable<Boolean>()
            {
                @Override
                public Boolean call()
                {
                    return SharedPreferencesUtil.containsKey("sourcelistLong", context) && !LineupItem.getAllLineupItemsEnabled().isEmpty();
                }
            }, 20000);
        }
        else
        {
            // "I don't have one of these"
            MSO.deleteMSO();
            Singleton.getInstance().setHasMso(false);
            OnBoardingUtil.setupMSOThroughOnboarding();
        }
        // OnDemandFragment: providers saved, those of the provider checked; "Done"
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
        // DoneFragment.onSuccess
        Singleton.getInstance().setMsoName(provider != null ? provider.getmSystemName() : "");
        new CreateHomeScreenVodThread().run();
        SharedPreferencesUtil.savePreferences("FINISHEDSETUP", true, context);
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

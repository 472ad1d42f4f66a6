/*
 * Converts Solr search responses into keyword lists or SOLRSearch objects. convertAutoCompleteSOLR
 * reads only the Keyword field of each document. The two native search methods locate the first
 * "docs" field anywhere in the tree, turn each document into an org.json JSONObject and pass the
 * list to parseJSON. parseJSON copies known fields onto a SOLRSearch, numbers the entries,
 * resolves VOD data against the providers held by the shared Singleton and, for a non-zero source
 * id, looks up the lineup item. The two native methods differ only in whether a parse failure is
 * also sent to Crashlytics.
 */
package com.yo.tv.parsers;

import com.crashlytics.android.Crashlytics;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.utility.android.base.logging.AndroidLog;
import com.yo.tv.Singleton;
import com.yo.tv.database.model.LineupItem;
import com.yo.tv.database.model.SOLRSearch;
import com.yo.tv.database.model.VODProvider;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchResultsConverter
{

    private static final String TAG = SearchResultsConverter.class.getSimpleName();

    /**
     * Collects the Keyword of every entry under the first "docs" field; entries without one are
     * skipped. On a parse failure, or without "docs", the returned list is empty.
     */
    public static ArrayList<String> convertAutoCompleteSOLR(String response)
    {
        ObjectMapper m;
        JsonNode rootNode;
        ArrayList<String> results = new ArrayList<>();
        try
        {
            m = new ObjectMapper();


            rootNode = m.readTree(response);
            // findPath searches the whole tree and returns the first field named docs at any
            // depth, not only at the root; a missing one iterates as empty.
            for(JsonNode jsonNode : rootNode.findPath("docs"))
            {
                if (jsonNode.hasNonNull("Keyword"))
                {
                    // asText gives the text of a string node and the textual form of a number, so
                    // a numeric Keyword 42 becomes "42".
                    results.add(jsonNode.get("Keyword").asText());
                }
            }

        } catch (IOException e1)
        {
            // Only readTree throws IOException here; on failure nothing has been added, so the
            // empty list is returned.
            AndroidLog.printStackTrace(TAG, e1);

        }
        return results;
    }
    /**
     * Returns null, not an empty list, when the response cannot be parsed or has no "docs". A
     * parse failure is also reported to Crashlytics.
     */
    public static ArrayList<SOLRSearch> convertNewNativeSOLRSearch(String response)
    {
        ObjectMapper m;
        JsonNode rootNode;
        // Stays null unless parseJSON runs, which is how a parse failure turns into a null result.
        ArrayList<SOLRSearch> results = null;
        ArrayList<JSONObject> list = new ArrayList<>();
        try
        {
            m = new ObjectMapper();
            rootNode = m.readTree(response);
            // findValue returns the value of the first field named docs at any depth, or null; the
            // loop below repeats the same search rather than reusing this result.
            if (rootNode.findValue("docs") == null)
            {
                return null;
            }
            // If docs is an array each document is visited; if it is an object its field values
            // are visited, and a scalar docs gives an empty list from parseJSON rather than null.
            for(JsonNode jsonNode : rootNode.findValue("docs"))
            {
                // Jackson turns nested JSON arrays into Java lists inside the Map, which is why
                // parseJSON accepts RegionId either as a java.util.ArrayList or as a JSONArray.
                Map<String, String> result = m.convertValue(jsonNode, Map.class);
                JSONObject jsonObject = new JSONObject(result);
                list.add(jsonObject);
            }

            results = parseJSON(list);

        } catch (IOException e1)
        {
            e1.printStackTrace();
            Crashlytics.logException(e1);
            AndroidLog.printStackTrace(TAG, e1);

        }
        return results;
    }



    /**
     * Same as convertNewNativeSOLRSearch, except that a parse failure is only logged. It still
     * returns null on failure or without "docs".
     */
    public static ArrayList<SOLRSearch> convertNativeSOLRSearch(String response)
    {
        ObjectMapper m;
        JsonNode rootNode;
        ArrayList<SOLRSearch> results = null;
        ArrayList<JSONObject> list = new ArrayList<>();
        try
        {
            m = new ObjectMapper();


            rootNode = m.readTree(response);
            if (rootNode.findValue("docs") == null)
            {
                return null;
            }
            for(JsonNode jsonNode : rootNode.findValue("docs"))
            {
                Map<String, String> result = m.convertValue(jsonNode, Map.class);
                JSONObject jsonObject = new JSONObject(result);
                list.add(jsonObject);
            }

            results = parseJSON(list);

        } catch (IOException e1)
        {
            // Unlike convertNewNativeSOLRSearch, the failure is not sent to Crashlytics; results
            // is still null and that is what the caller receives.
            AndroidLog.printStackTrace(TAG, e1);

        }
        return results;
    }


    /**
     * Builds one SOLRSearch per JSONObject in list order, so an empty list gives an empty result.
     * Keys that are missing or JSON null leave the matching setter uncalled.
     */
    public static ArrayList<SOLRSearch> parseJSON(ArrayList<JSONObject> list)
    {
        ArrayList<SOLRSearch> results = new ArrayList<>();
        // Counts the entries that were filled without a JSONException; the count so far becomes
        // the position of the next such entry.
        int position = 0;
        // Fetched once, before the loop, and passed to the VOD parsing of every entry.
        ArrayList<VODProvider> vodProviders = Singleton.getInstance().getVodProviders();

        for (final JSONObject jsonObjectb : list)
        {
            SOLRSearch solr = new SOLRSearch();
            // A JSONException stops filling the current entry only: fields set before it stay, the
            // entry is still added to results, and the loop carries on with the next one.
            try
            {
                if (!jsonObjectb.isNull("LongTitle"))
                {
                    solr.set_LongTitle(jsonObjectb.optString("LongTitle"));
                }
                if(!jsonObjectb.isNull("EndDateTime"))
                {
                    solr.set_EndDateTime(jsonObjectb.optString("EndDateTime"));
                }
                if (!jsonObjectb.isNull("ProgramDescriptionList"))
                {
                    solr.set_ProgramDescriptionList(jsonObjectb.optString("ProgramDescriptionList"));
                }
                if(!jsonObjectb.isNull("StartDateTime"))
                {
                    solr.set_StartDateTime(jsonObjectb.optString("StartDateTime"));
                }
                if(!jsonObjectb.isNull("ScheduleId"))
                {
                    solr.set_ScheduleId(jsonObjectb.optInt("ScheduleId"));
                }

                if(!jsonObjectb.isNull("EpisodeSeasonNumber"))
                {
                    solr.set_EpisodeSeasonNumber(jsonObjectb.optInt("EpisodeSeasonNumber"));
                }
                if(!jsonObjectb.isNull("PFlags"))
                {
                    solr.set_PFlags(jsonObjectb.optString("PFlags"));
                }
                if(!jsonObjectb.isNull("EpisodeSeriesSequence"))
                {
                    solr.set_EpisodeSeriesSequence(jsonObjectb.optInt("EpisodeSeriesSequence"));
                }
                if(!jsonObjectb.isNull("RegionId"))
                {
                    // A java.util.ArrayList left by the Map conversion is copied straight into the
                    // entry's region list. Any other value goes through getJSONArray, which throws
                    // JSONException if it is not an array and so ends this entry's parsing.
                    if(jsonObjectb.get("RegionId").getClass().equals(java.util.ArrayList.class))
                    {
                        solr.get_RegionId().addAll((ArrayList<String>) jsonObjectb.get("RegionId"));
                    }
                    else
                    {
                        solr.add_RegionId_JSONARRAY(jsonObjectb.getJSONArray("RegionId"));
                    }
                }
                if(!jsonObjectb.isNull("EpisodeSeasonSequence"))
                {
                    solr.set_EpisodeSeasonSequence(jsonObjectb.optInt("EpisodeSeasonSequence"));
                }
                if(!jsonObjectb.isNull("ProgramId"))
                {
                    solr.set_ProgramId(jsonObjectb.optInt("ProgramId"));
                }
                if(!jsonObjectb.isNull("SFlags"))
                {
                    solr.set_SFlags(jsonObjectb.optString("SFlags"));
                }
                if(!jsonObjectb.isNull("SeriesId"))
                {
                    solr.set_SeriesId(jsonObjectb.optInt("SeriesId"));
                }
                if(!jsonObjectb.isNull("EpisodeTitle"))
                {
                    solr.set_EpisodeTitle(jsonObjectb.optString("EpisodeTitle"));
                }
                if(!jsonObjectb.isNull("ReleaseYear"))
                {
                    solr.set_ReleaseYear(jsonObjectb.optInt("ReleaseYear"));
                }
                if(!jsonObjectb.isNull("CriticsScore"))
                {
                    solr.setCriticsScore(jsonObjectb.optInt("CriticsScore"));
                }
                if(!jsonObjectb.isNull("HasAward"))
                {
                    solr.setHasAward(jsonObjectb.optInt("HasAward"));
                }
                if(!jsonObjectb.isNull("CriticsRating"))
                {
                    solr.setCriticsRating(jsonObjectb.optInt("CriticsRating"));
                }

                if(!jsonObjectb.isNull("Rating_Program_Average"))
                {
                    solr.set_Rating_Program_Average(jsonObjectb.optString("Rating_Program_Average"));
                }
                if(!jsonObjectb.isNull("Rating_Series_Average"))
                {
                    solr.set_Rating_Series_Average(jsonObjectb.optString("Rating_Series_Average"));
                }

                if(!jsonObjectb.isNull("PictureURL_ProgramID"))
                {
                    solr.set_PictureURL_ProgramID(jsonObjectb.optString("PictureURL_ProgramID"));
                }
                if (!jsonObjectb.isNull("SourceId"))
                {
                    solr.setSourceId(jsonObjectb.optInt("SourceId"));
                }
                // VODX and VOD both go through add_VODObject_String with the same provider list,
                // VODX first, so an entry carrying both has both processed.
                if (!jsonObjectb.isNull("VODX"))
                {
                    // After the isNull check getString cannot fail for a missing key; a non-string
                    // value is returned in its text form.
                    solr.add_VODObject_String(jsonObjectb.getString("VODX"), vodProviders);
                }
                if (!jsonObjectb.isNull("VOD"))
                {
                    solr.add_VODObject_String(jsonObjectb.getString("VOD"), vodProviders);
                }
                if(!jsonObjectb.isNull("AdType"))
                {
                    solr.setAdType(jsonObjectb.optInt("AdType"));
                }
                if(!jsonObjectb.isNull("AdPosition"))
                {
                    solr.setAdPosition(jsonObjectb.optInt("AdPosition"));
                }
                if(!jsonObjectb.isNull("AdImageUrl"))
                {
                    solr.setAdImageUrl(jsonObjectb.optString("AdImageUrl"));
                }
                if(!jsonObjectb.isNull("AdActionUrl"))
                {
                    solr.setAdActionUrl(jsonObjectb.optString("AdActionUrl"));
                }
                if(!jsonObjectb.isNull("AdMediaUrl"))
                {
                    solr.setAdMediaUrl(jsonObjectb.optString("AdMediaUrl"));
                }
                if(!jsonObjectb.isNull("AdAutoClose"))
                {
                    // AdAutoClose is the only ad field read as a long; the others are text or int.
                    solr.setAdAutoClose(jsonObjectb.optLong("AdAutoClose"));
                }
                if(!jsonObjectb.isNull("AdTag"))
                {
                    solr.setAdTag(jsonObjectb.optString("AdTag"));
                }
                if(!jsonObjectb.isNull("AdId"))
                {
                    solr.setAdId(jsonObjectb.optString("AdId"));
                }
                if(!jsonObjectb.isNull("AdVODProviderId"))
                {
                    solr.setAdVODProviderId(jsonObjectb.optString("AdVODProviderId"));
                }
                if(!jsonObjectb.isNull("Duration"))
                {
                    solr.setDuration(jsonObjectb.optInt("Duration"));
                }
                if(!jsonObjectb.isNull("T3"))
                {
                    solr.setT3(jsonObjectb.optString("T3"));
                }
                if(!jsonObjectb.isNull("T1"))
                {
                    solr.setT1(jsonObjectb.optString("T1"));
                }
                if(!jsonObjectb.isNull("DisplayYear"))
                {
                    solr.setDisplayYear(jsonObjectb.optString("DisplayYear"));
                }
                if(!jsonObjectb.isNull("EpisodeTotal"))
                {
                    solr.setEpisodeTotal(jsonObjectb.optInt("EpisodeTotal"));
                }
                if(!jsonObjectb.isNull("Trailer"))
                {
                    solr.setTrailer(jsonObjectb.optString("Trailer"));
                }
                if(!jsonObjectb.isNull("SUI"))
                {
                    // SUI and WUI map to seen and watched; optBoolean accepts true, false or the
                    // strings "true" and "false", and anything else gives false.
                    solr.setSeen(jsonObjectb.optBoolean("SUI"));
                }
                if(!jsonObjectb.isNull("WUI"))
                {
                    solr.setWatched(jsonObjectb.optBoolean("WUI"));
                }
                if(!jsonObjectb.isNull("AdAcrId"))
                {
                    solr.setAdAcrId(jsonObjectb.optString("AdAcrId"));
                }
                if(!jsonObjectb.isNull("AdAcrBannerUrl"))
                {
                    solr.setAdAcrBannerUrl(jsonObjectb.optString("AdAcrBannerUrl"));
                }
                if(!jsonObjectb.isNull("AdAcrRefAdId"))
                {
                    solr.setAdAcrRefAdId(jsonObjectb.optString("AdAcrRefAdId"));
                }
                // Set at the end of the try, so an entry that threw keeps its default position and
                // does not advance the counter. With three entries where the second throws,
                // positions come out as 0, default, 1.
                solr.setPosition(position);
                position++;
            }
            catch (JSONException e)
            {
                AndroidLog.printStackTrace(TAG, e);
            }
            // Runs even when the entry threw. An entry whose source id is 0 gets no lineup lookup,
            // and the lookup uses the string form of the id.
            if(solr.getSourceId() != 0)
            {
                solr.setLineup(LineupItem.getLineupItemBySourceId(solr.getSourceIdString()));
            }
            results.add(solr);

        }

        return results;
    }

}

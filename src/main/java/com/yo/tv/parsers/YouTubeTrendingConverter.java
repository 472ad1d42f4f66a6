/*
 * Converts a YouTube trending response string into YouTubeTrending objects, one per entry of the
 * first "items" array found in the tree. convertYouTubeTrending reads the tree with Jackson, pulls
 * the optional nextPageToken and previousPageToken, and wraps each item as an org.json JSONObject
 * built from a Map. parseJSON then copies the page tokens onto every video and reads id, title,
 * description, the high thumbnail url and resourceId.videoId, accepting nested values as either a
 * LinkedHashMap or a JSONObject. Failures are logged and yield null from convertYouTubeTrending or
 * a partial list from parseJSON.
 */
package com.yo.tv.parsers;

import com.crashlytics.android.Crashlytics;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.utility.android.base.logging.AndroidLog;
import com.yo.tv.database.YouTubeTrending;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Converts the JSON from the YouTube trending collection to ArrayList
 *
 */
public class YouTubeTrendingConverter {

    private static final String TAG = YouTubeTrendingConverter.class.getSimpleName();


    public static ArrayList<YouTubeTrending> convertYouTubeTrending(String response) {

        // Stays null unless parsing reaches parseJSON, so callers get null rather than an empty
        // list when the string fails to parse or has no items.
        ArrayList<YouTubeTrending> videos = null;

        ArrayList<JSONObject> list = new ArrayList<>();
        try {
            ObjectMapper m = new ObjectMapper();

            String nextPageToken = null;
            String previousPageToken = null;

            JsonNode rootNode = m.readTree(response);

            // Both tokens are optional; when absent they stay null, and parseJSON stores empty
            // strings instead.
            if ((rootNode.has("nextPageToken"))) {
                nextPageToken = rootNode.get("nextPageToken").textValue();
            }

            if ((rootNode.has("previousPageToken"))) {
                previousPageToken = rootNode.get("previousPageToken").textValue();
            }


            // findValue searches the whole tree for the first "items" field, so it need not be at
            // the top level. If none exists it returns null, and iterating it throws into the
            // catch below.
            for (JsonNode node : rootNode.findValue("items")) {
                // Each item node is converted to a Map and then to a JSONObject, because parseJSON
                // works with org.json objects.
                JSONObject item = new JSONObject(m.convertValue(node, Map.class));

                list.add(item);
            }

            videos = parseJSON(list, previousPageToken, nextPageToken);

        } catch (Exception e1) {
            e1.printStackTrace();
            Crashlytics.logException(e1);
            AndroidLog.printStackTrace(TAG, e1);
        }

        return videos;
    }


    public static ArrayList<YouTubeTrending> parseJSON(ArrayList<JSONObject> list,
                                                       String previousPageToken,
                                                       String nextPageToken) {

        ArrayList<YouTubeTrending> videos = new ArrayList<>();
        try {
            for (JSONObject obj : list) {
                YouTubeTrending video = new YouTubeTrending();

                // Every video in the page carries the same two page tokens, with null stored as an
                // empty string.
                if (previousPageToken != null) {
                    video.setPreviousToken(previousPageToken);
                } else {
                    video.setPreviousToken("");
                }
                if (nextPageToken != null) {
                    video.setNextToken(nextPageToken);
                } else {
                    video.setNextToken("");
                }

                // isNull is true for a missing key or a JSON null, so absent fields leave the
                // setter uncalled.
                if (!obj.isNull("id")) {

                    // The item id is set first; a resourceId.videoId read later replaces it when
                    // present.
                    video.setId(obj.optString("id"));
                }

                // check for the snippet
                if (!obj.isNull("snippet")) {

                    Object tempSnippet = obj.get("snippet");


                    JSONObject snippet;

                    // A LinkedHashMap snippet is wrapped in a JSONObject and anything else is
                    // cast. A value of another type throws ClassCastException, which is not a
                    // JSONException, so it reaches the catch in convertYouTubeTrending.
                    if (tempSnippet instanceof LinkedHashMap) {

                        snippet = new JSONObject((LinkedHashMap) tempSnippet);
                    } else {

                        snippet = (JSONObject) tempSnippet;
                    }

                    if (!snippet.isNull("title")) {

                        video.setTitle(snippet.optString("title"));
                    }

                    if (!snippet.isNull("description")) {

                        video.setDescription(snippet.optString("description"));
                    }

                    if (!snippet.isNull("thumbnails")) {

                        Object tempThumbnails = snippet.get("thumbnails");

                        JSONObject thumbnails;

                        if (tempSnippet instanceof LinkedHashMap) {

                            thumbnails = new JSONObject((LinkedHashMap) tempThumbnails);
                        } else {

                            thumbnails = (JSONObject) tempThumbnails;
                        }


                        // Only the "high" size is read, and its url becomes the thumbnail.
                        if (!thumbnails.isNull("high")) {

                            Object tempDefaultImage = thumbnails.get("high");

                            JSONObject defaultImage;

                            if (tempSnippet instanceof LinkedHashMap) {

                                defaultImage = new JSONObject((LinkedHashMap) tempDefaultImage);
                            } else {

                                defaultImage = (JSONObject) tempDefaultImage;
                            }


                            if (!defaultImage.isNull("url")) {

                                video.setThumbnail(defaultImage.optString("url"));
                            }
                        }
                    }

                    if (!snippet.isNull("resourceId")) {


                        Object tempResourceId = snippet.get("resourceId");

                        JSONObject resourceId;

                        if (tempSnippet instanceof LinkedHashMap) {

                            resourceId = new JSONObject((LinkedHashMap) tempResourceId);
                        } else {

                            resourceId = (JSONObject) tempResourceId;
                        }


                        if (!resourceId.isNull("videoId")) {

                            video.setId(resourceId.optString("videoId"));
                        }
                    }
                }


                // Added even when no field was found, so every item yields exactly one entry.
                videos.add(video);
            } // end of for loop
        } // end of try

        catch (JSONException e) {

            // A JSONException stops the loop, and the videos added so far are returned.
            e.printStackTrace();
            Crashlytics.logException(e);
        }

        return videos;
    }
}

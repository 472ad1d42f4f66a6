package com.longtailvideo.jwplayer.utils;

import com.longtailvideo.jwplayer.media.ads.AdCompanionType;
import com.longtailvideo.jwplayer.media.playlists.PlaylistItem;

import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON helpers for the media classes. A null list gives null, so putOpt leaves its key out.
 */
public final class JsonUtil
{
    private JsonUtil()
    {
    }

    public static JSONArray listToJson(List<PlaylistItem> playlist)
    {
        return toJsonArray(playlist);
    }

    public static JSONArray toJsonArray(List<? extends JsonSerializable> list)
    {
        if (list == null)
        {
            return null;
        }
        JSONArray array = new JSONArray();
        for (JsonSerializable item : list)
        {
            array.put(item == null ? JSONObject.NULL : item.toJson());
        }
        return array;
    }

    /**
     * Reads "type" ("static", "iframe" or "html", in any case).
     */
    public static AdCompanionType parseCompanionType(JSONObject json) throws JSONException
    {
        String type = json.getString("type");
        try
        {
            return AdCompanionType.valueOf(type.toUpperCase(Locale.US));
        }
        catch (IllegalArgumentException e)
        {
            throw new JSONException("Unknown companion type: " + type);
        }
    }
}

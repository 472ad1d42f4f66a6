/*
 * Models one playlist entry: descriptive text, a file, alternative MediaSource entries, caption
 * tracks, an ad schedule, HTTP headers and an optional DRM callback. Every construction path that
 * takes an ad schedule passes it through setAdSchedule, which derives the hasImaPreroll flag that
 * toJson reports. parseJson reads one JSON object and hands each source, track and ad break to its
 * own type's parser, and listFromJson builds whole playlists from either a bare array or an object
 * holding a "playlist" array. Copies rebuild sources and headers and pass tracks and ad breaks
 * through their types' cloneList.
 */
package com.longtailvideo.jwplayer.media.playlists;

import android.annotation.TargetApi;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.longtailvideo.jwplayer.utils.JsonSerializable;
import com.longtailvideo.jwplayer.utils.JsonUtil;
import com.longtailvideo.jwplayer.media.ads.AdBreak;
import com.longtailvideo.jwplayer.media.ads.AdSource;
import com.longtailvideo.jwplayer.media.captions.Caption;
import com.longtailvideo.jwplayer.media.drm.MediaDrmCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlaylistItem implements JsonSerializable {

    private String title;
    private String description;
    private String file;
    private String image;
    private String mediaId;
    private List<MediaSource> sources;
    private List<Caption> tracks;
    private List<AdBreak> adBreaks;
    private MediaDrmCallback mediaDrmCallback;
    /**
     * True only when the current ad schedule holds an IMA pre-roll break; it is recomputed in
     * setAdSchedule and assigned nowhere else.
     */
    private boolean hasImaPreroll = false;

    @Nullable
    private Map<String, String> httpHeaders;

    /**
     * Each setter only stores its argument. build passes everything but the DRM callback through
     * the nine-argument constructor, so the ad schedule still goes through setAdSchedule.
     */
    public static class Builder {
        private String title;
        private String description;
        private String file;
        private String image;
        private String mediaId;
        private List<MediaSource> sources;
        private List<Caption> tracks;
        private List<AdBreak> adSchedule;
        private MediaDrmCallback mediaDrmCallback;
        @Nullable
        private Map<String, String> httpHeaders;

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder description(String description) {
            this.description = description;
            return this;
        }

        public Builder file(String file) {
            this.file = file;
            return this;
        }

        public Builder image(String image) {
            this.image = image;
            return this;
        }

        public Builder mediaId(String mediaId) {
            this.mediaId = mediaId;
            return this;
        }

        public Builder sources(List<MediaSource> sources) {
            this.sources = sources;
            return this;
        }

        public Builder tracks(List<Caption> tracks) {
            this.tracks = tracks;
            return this;
        }

        public Builder adSchedule(List<AdBreak> adSchedule) {
            this.adSchedule = adSchedule;
            return this;
        }

        @TargetApi(18)
        public Builder mediaDrmCallback(MediaDrmCallback mediaDrmCallback) {
            this.mediaDrmCallback = mediaDrmCallback;
            return this;
        }

        public Builder httpHeaders(Map<String, String> httpHeaders) {
            this.httpHeaders = httpHeaders;
            return this;
        }

        public PlaylistItem build() {
            return new PlaylistItem(this);
        }
    }

    /**
     * Default PlaylistItem constructor.
     */
    public PlaylistItem() {

    }

    private PlaylistItem(Builder builder) {
        this(builder.title, builder.description, builder.file, builder.image, builder.mediaId,
                builder.sources, builder.tracks, builder.adSchedule, builder.httpHeaders);

        // The DRM callback is not a parameter of the delegated constructor, so it is set here
        // afterwards.
        mediaDrmCallback = builder.mediaDrmCallback;
    }

    public PlaylistItem(String title, String description, String file, String image, String mediaId,
        List<MediaSource> sources, List<Caption> tracks, List<AdBreak> adSchedule, Map<String, String> httpHeaders) {
        this.title = title;
        this.description = description;
        this.file = file;
        this.image = image;
        this.mediaId = mediaId;
        this.sources = sources;
        this.tracks = tracks;
        // Routed through setAdSchedule rather than assigned directly so hasImaPreroll matches the
        // given list; e.g. a schedule with an IMA break at offset "pre" sets it true.
        setAdSchedule(adSchedule);
        this.httpHeaders = httpHeaders;
    }

    /**
     * Instantiates a new PlaylistItem with the specified file.
     *
     * @param file the playlist item file
     */
    public PlaylistItem(String file) {
        this.file = file;
    }

    /**
     * Copy constructor that creates a copy of the passed object
     *
     * @param playlistItem {@link PlaylistItem} The PlaylistItem to clone
     */
    public PlaylistItem(PlaylistItem playlistItem) {
        this.title = playlistItem.title;
        this.description = playlistItem.description;
        this.file = playlistItem.file;
        this.image = playlistItem.image;
        this.mediaId = playlistItem.mediaId;
        // Sources are deep-copied through MediaSource.cloneList, so editing the copy's MediaSource
        // objects leaves the original alone; a null list stays null.
        this.sources = MediaSource.cloneList(playlistItem.sources);
        this.tracks = Caption.cloneList(playlistItem.tracks);
        // Going through setAdSchedule recomputes hasImaPreroll from the copied breaks instead of
        // copying the flag.
        this.setAdSchedule(AdBreak.cloneList(playlistItem.adBreaks));
        // The DRM callback is the same object in both items, not a copy.
        this.mediaDrmCallback = playlistItem.getMediaDrmCallback();

        // The header map is rebuilt entry by entry so the two items never share it.
        Map<String, String> httpHeaders = null;
        if (playlistItem.getHttpHeaders() != null) {
            httpHeaders = new HashMap<>();
            for (Map.Entry<String, String> entrySet : playlistItem.getHttpHeaders().entrySet()) {
                httpHeaders.put(entrySet.getKey(), entrySet.getValue());
            }
        }
        this.httpHeaders = httpHeaders;

        this.mediaDrmCallback = playlistItem.mediaDrmCallback;
    }

    @Nullable
    public String getTitle() {
        return title;
    }

    @Nullable
    public String getDescription() {
        return description;
    }

    public String getFile() {
        return file;
    }

    @Nullable
    public String getImage() {
        return image;
    }

    @Nullable
    public String getMediaId() {
        return mediaId;
    }

    /**
     * When no list is stored this returns a fresh empty list on each call, so adding to it does
     * not change the item; use setSources to store sources.
     */
    @NonNull
    public List<MediaSource> getSources() {
        return sources != null ? sources : new ArrayList<MediaSource>();
    }

    /**
     * Same rule as getSources: a missing track list yields a new, detached empty list.
     */
    @NonNull
    public List<Caption> getTracks() {
        return tracks != null ? tracks: new ArrayList<Caption>();
    }

    /**
     * Unlike sources and tracks, this returns null when no schedule is set.
     */
    public List<AdBreak> getAdSchedule() {
        return adBreaks;
    }

    public MediaDrmCallback getMediaDrmCallback() {
        return mediaDrmCallback;
    }

    @Nullable
    public Map<String, String> getHttpHeaders() {
        return httpHeaders;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public void setSources(List<MediaSource> sources) {
        this.sources = sources;
    }

    /**
     * Stores into the same field that getTracks reads and that toJson writes as "tracks".
     */
    public void setCaptions(List<Caption> captions) {
        this.tracks = captions;
    }

    /**
     * Scans for the first break whose offset is "pre" in any case (lowercased with Locale.US) and
     * whose ad source is AdSource.IMA, and stops there. Example: breaks at "10%" and "PRE" with an
     * IMA source give true; the same breaks with a non-IMA source, or a null list, give false. The
     * list itself is stored as given, not copied.
     */
    public void setAdSchedule(List<AdBreak> adSchedule) {
        if (adSchedule != null) {
            boolean imaPreroll = false;
            for (AdBreak adBreak : adSchedule) {
                String rawOffset = adBreak.getOffset();

                boolean preroll = rawOffset != null && rawOffset.toLowerCase(Locale.US).equals("pre");
                boolean imaAd = adBreak.getAd() != null && adBreak.getAd().getSource() != null
                        && adBreak.getAd().getSource() == AdSource.IMA;

                if (imaAd && preroll) {
                    imaPreroll = true;
                    break;
                }
            }
            this.hasImaPreroll = imaPreroll;
        } else {
            this.hasImaPreroll = false;
        }
        setAdScheduleInternal(adSchedule);
    }

    @TargetApi(18)
    public void setMediaDrmCallback(MediaDrmCallback mediaDrmCallback) {
        this.mediaDrmCallback = mediaDrmCallback;
    }

    public void setHttpHeaders(Map<String, String> httpHeaders) {
        this.httpHeaders = httpHeaders;
    }

    /**
     * Stores the list without recomputing hasImaPreroll, so after a direct call the flag still
     * reflects whatever list setAdSchedule last saw.
     */
    public void setAdScheduleInternal(List<AdBreak> adSchedule) {
        this.adBreaks = adSchedule;
    }

    /**
     * Parses an instance of {@link JSONObject} into a {@link PlaylistItem}.
     *
     * @param json the input json object to parse into the playlist item
     * @return the resultant playlist item
     * @throws JSONException thrown if the json object is not properly formatted
     */
    public static PlaylistItem parseJson(JSONObject json) throws JSONException {
        // Missing text keys fall back to null through the explicit default passed to optString.
        String title = json.optString("title", null);
        String description = json.optString("description", null);
        String file = json.optString("file", null);
        String image = json.optString("image", null);
        String mediaId = json.optString("mediaid", null);

        List<MediaSource> sources = null;
        // Each element must be a JSON object; a bad source, such as one without "file", makes
        // MediaSource.parseJson throw and aborts the whole item.
        if (json.has("sources")) {
            sources = new ArrayList<>();
            JSONArray sourcesArray = json.getJSONArray("sources");
            for (int i = 0; i < sourcesArray.length(); i++) {
                JSONObject sourceObj = sourcesArray.getJSONObject(i);
                MediaSource source = MediaSource.parseJson(sourceObj);
                sources.add(source);
            }
        }

        List<Caption> tracks = null;
        if (json.has("tracks")) {
            tracks = new ArrayList<>();
            JSONArray tracksArray = json.getJSONArray("tracks");
            for (int i = 0; i < tracksArray.length(); i++) {
                JSONObject captionObj = tracksArray.getJSONObject(i);
                Caption caption = Caption.parseJson(captionObj);
                tracks.add(caption);
            }
        }

        List<AdBreak> adBreaks = null;
        // The schedule may sit under "adschedule" or "schedule", either as an array of breaks or
        // as an object whose values are breaks. The array and object lookups fall back
        // independently, so an "adschedule" array and a "schedule" object both contribute; array
        // entries are added first, then object values in the order keys() returns them.
        if (json.has("adschedule") || json.has("schedule")) {
            adBreaks = new ArrayList<>();
            JSONArray adBreakArray = json.optJSONArray("adschedule");
            if (adBreakArray == null) {
                adBreakArray = json.optJSONArray("schedule");
            }
            JSONObject adBreakObject = json.optJSONObject("adschedule");
            if (adBreakObject == null) {
                adBreakObject = json.optJSONObject("schedule");
            }
            if (adBreakArray != null) {
                for (int i = 0; i < adBreakArray.length(); i++) {
                    JSONObject adBreakObj = adBreakArray.getJSONObject(i);
                    AdBreak adBreak = AdBreak.parseJson(adBreakObj);
                    adBreaks.add(adBreak);
                }
            }
            // Example: {"schedule":{"pre":{...},"mid":{...}}} has no array, so both values are
            // parsed here and the list holds two breaks; the key names themselves are not passed
            // on.
            if (adBreakObject != null) {
                Iterator<String> iterator = adBreakObject.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    JSONObject adBreakObj = adBreakObject.getJSONObject(key);
                    AdBreak adBreak = AdBreak.parseJson(adBreakObj);
                    adBreaks.add(adBreak);
                }
            }
        }

        Map<String, String> httpHeaders = null;
        // Every header value is read with getString, so the value under "httpheaders" has to be a
        // JSON object.
        if (json.has("httpheaders")) {
            httpHeaders = new HashMap<>();
            JSONObject jsonHeaders = json.getJSONObject("httpheaders");
            Iterator<String> iterator = jsonHeaders.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                httpHeaders.put(key, jsonHeaders.getString(key));
            }
        }

        // The constructor routes adBreaks through setAdSchedule, so a parsed item already has
        // hasImaPreroll set.
        return new PlaylistItem(title, description, file, image, mediaId, sources, tracks, adBreaks, httpHeaders);
    }

    public static PlaylistItem parseJson(String json) throws JSONException {
        return parseJson(new JSONObject(json));
    }

    /**
     * Parses a {@link JSONObject} array into a list of PlaylistItems
     *
     * @param json the input json object array to parse into the playlist item
     * @return a list of parsed PlaylistItems
     */
    public static List<PlaylistItem> listFromJson(JSONArray json) {
        // An entry that is not an object or fails to parse is logged and skipped, so the result
        // can be shorter than the array but is never null.
        List<PlaylistItem> list = new ArrayList<>();
        for (int i = 0; i < json.length(); i++){
            try {
                list.add(parseJson(json.getJSONObject(i)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * Accepts an object with a "playlist" array or a bare array. Example: "{"playlist":[...]}"
     * succeeds in the first try; "[...]" fails the object parse, leaves json null and is read as
     * an array; "{"items":[]}" parses as an object without "playlist", so json is non-null, the
     * array step is skipped and an empty list comes back.
     */
    public static List<PlaylistItem> listFromJson(String playlistJson) {
        JSONArray playlistArray = null;
        JSONObject json = null;
        try {
            json = new JSONObject(playlistJson);
            playlistArray = json.getJSONArray("playlist");
        } catch (JSONException jsone) {
            // this should be okay and the code below will handle it
        }

        if (json == null) {
            try {
                playlistArray = new JSONArray(playlistJson);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Input that fits neither shape ends here with an empty list rather than null.
        if (playlistArray == null) {
            return new ArrayList<>();
        }
        return listFromJson(playlistArray);
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.putOpt("title", title);
            json.putOpt("description", description);
            json.putOpt("file", file);
            json.putOpt("image", image);
            json.putOpt("mediaid", mediaId);
            json.putOpt("sources", JsonUtil.toJsonArray(sources));
            json.putOpt("tracks", JsonUtil.toJsonArray(tracks));
            // putOpt leaves out any key whose converted value is null.
            json.putOpt("adschedule", JsonUtil.toJsonArray(adBreaks));
            if (httpHeaders != null) {
                json.put("httpheaders", new JSONObject(httpHeaders));
            } else {
                json.put("httpheaders", null);
            }
            // These two keys are derived, not stored: "useswidevine" is true whenever a DRM
            // callback is set, and "hasimapreroll" copies the flag; parseJson reads neither back.
            json.put("useswidevine", mediaDrmCallback != null);
            json.put("hasimapreroll", hasImaPreroll);
        } catch (JSONException e) {
            // A JSONException is only logged; the partly built object is still returned.
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Null in gives null out; otherwise every item is copied through the copy constructor into a
     * new list.
     */
    public static List<PlaylistItem> cloneList(List<PlaylistItem> list) {
        List<PlaylistItem> newList = list == null ? null : new ArrayList<PlaylistItem>();
        if (list != null) {
            for (PlaylistItem entry : list) {
                newList.add(new PlaylistItem(entry));
            }
        }
        return newList;
    }
}

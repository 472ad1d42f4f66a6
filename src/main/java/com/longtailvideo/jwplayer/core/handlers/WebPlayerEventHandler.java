/*
 * Turns the page's player events, each sent as one JSON string, into typed listener calls. Every
 * exposed onXxx method hands its string and a small Dispatch to post, which queues the work on the
 * given handler; parsing and listener calls happen there, not on the calling thread. Helpers turn
 * raw fields into player states, millisecond times, playlists, caption lists and ad events, with
 * fallbacks for absent or unknown values. The inherited errors table is shared with reportError:
 * onError takes out the exception stored under the event's errorId.
 */
package com.longtailvideo.jwplayer.core.handlers;

import android.os.Handler;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.longtailvideo.jwplayer.core.PlayerState;
import com.longtailvideo.jwplayer.core.events.EventManager;
import com.longtailvideo.jwplayer.events.AdEvent;
import com.longtailvideo.jwplayer.events.ControlBarVisibilityEvent;
import com.longtailvideo.jwplayer.events.ErrorEvent;
import com.longtailvideo.jwplayer.events.listeners.AdvertisingEvents;
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents;
import com.longtailvideo.jwplayer.media.adaptive.QualityLevel;
import com.longtailvideo.jwplayer.media.adaptive.VisualQuality;
import com.longtailvideo.jwplayer.media.ads.AdCompanion;
import com.longtailvideo.jwplayer.media.ads.AdPosition;
import com.longtailvideo.jwplayer.media.ads.VMAPInfo;
import com.longtailvideo.jwplayer.media.audio.AudioTrack;
import com.longtailvideo.jwplayer.media.captions.Caption;
import com.longtailvideo.jwplayer.media.meta.Metadata;
import com.longtailvideo.jwplayer.media.playlists.PlaylistItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Exposed to the page as "WebPlayerEventHandler". The event script built by PlayerFactory calls
 * onXxx(JSON.stringify(params)) for each player event; the parameters are parsed and the
 * listeners are called on the main thread. Times arrive in seconds and are passed on in
 * milliseconds.
 */
public final class WebPlayerEventHandler extends EventManager
{
    /**
     * Log tag for malformed parameters and unknown visual-quality values.
     */
    private static final String TAG = "WebPlayerEventHandler";

    /**
     * Every parse and listener call runs on this handler's thread, so events reach listeners one
     * at a time, in the order they were posted.
     */
    private final Handler handler;

    /**
     * The handler is kept as given; its looper decides which thread the listeners are called on.
     */
    public WebPlayerEventHandler(Handler handler)
    {
        this.handler = handler;
    }

    /**
     * One event's work, run with the parsed parameters. It may throw JSONException so that nested
     * parsing, such as playlist items or companions, can fail; post catches and logs it.
     */
    private interface Dispatch
    {
        void run(JSONObject params) throws JSONException;
    }

    /**
     * Shared path for every page event: nothing is parsed on the calling thread, only the raw
     * string is captured and the whole job is queued.
     */
    private void post(final String json, final Dispatch dispatch)
    {
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    // A null, empty or literal undefined string becomes an empty object, so each
                    // opt lookup in a dispatcher falls back to its default instead of failing.
                    // Anything else must be a JSON object; an array or broken text throws here.
                    JSONObject params = json == null || json.isEmpty() || "undefined".equals(json)
                            ? new JSONObject() : new JSONObject(json);
                    // If the dispatcher throws partway, the listeners already called keep their
                    // call and the rest of that event is skipped.
                    dispatch.run(params);
                }
                catch (JSONException e)
                {
                    // A malformed event is logged and dropped; no listener of that event is
                    // called.
                    Log.e(TAG, "Malformed event parameters: " + json, e);
                }
            }
        });
    }

    /**
     * Reads a player state by name, with no key meaning idle. For example "playing" becomes
     * "PLAYING" and is looked up in PlayerState; any name with no matching constant gives IDLE.
     */
    private static PlayerState state(JSONObject params, String key)
    {
        try
        {
            // Locale.US keeps the upper-casing the same on every device; under a Turkish locale
            // the i in "idle" would not map to a plain I.
            return PlayerState.valueOf(params.optString(key, "idle").toUpperCase(Locale.US));
        }
        catch (IllegalArgumentException e)
        {
            return PlayerState.IDLE;
        }
    }

    /**
     * Converts a seconds field to milliseconds, with a missing or non-numeric field read as 0. For
     * example 1.5 gives 1500 and 0.0015 gives 1, since the cast drops the fraction.
     */
    private static long millis(JSONObject params, String key)
    {
        double seconds = params.optDouble(key, 0);
        // NaN is turned into 0 before the cast; negative values stay negative, and values past the
        // long range are clamped by the cast.
        return Double.isNaN(seconds) ? 0 : (long) (seconds * 1000);
    }

    /**
     * A missing array gives a new empty list, so listeners are not handed null for an absent
     * playlist.
     */
    private static List<PlaylistItem> playlist(JSONArray array)
    {
        return array == null ? new ArrayList<PlaylistItem>() : PlaylistItem.listFromJson(array);
    }

    /**
     * The "tracks" array is parsed and a null result becomes an empty list, which lets
     * onCaptionsChanged call size on it without a check.
     */
    private static List<Caption> captions(JSONObject params)
    {
        List<Caption> tracks = Caption.listFromJson(params.optJSONArray("tracks"));
        return tracks == null ? Collections.<Caption>emptyList() : tracks;
    }

    /**
     * Builds the AdEvent shared by most ad dispatchers. Tag and creative type stay null when
     * absent; position and duration go through millis, so 12 seconds becomes 12000.
     */
    private static AdEvent adEvent(JSONObject params)
    {
        // Null means the event had no adposition field at all, which is kept apart from a field
        // that names no known position.
        AdPosition position = null;
        String adPosition = params.optString("adposition", null);
        if (adPosition != null)
        {
            try
            {
                // For example "pre" becomes "PRE" and is looked up in AdPosition; a name with no
                // matching constant falls to UNKNOWN.
                position = AdPosition.valueOf(adPosition.toUpperCase(Locale.US));
            }
            catch (IllegalArgumentException e)
            {
                position = AdPosition.UNKNOWN;
            }
        }
        return new AdEvent(params.optString("tag", null), params.optString("creativetype", null), position,
                millis(params, "position"), millis(params, "duration"));
    }

    /**
     * Reports a setup failure found on the native side, as the page's setupError event does.
     */
    public void dispatchSetupError(final String message)
    {
        // No JSON is involved, so this posts straight to the handler and skips post's parsing; the
        // message reaches the listeners as given.
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                // The same listener type as onSetupError, so a listener cannot tell a native
                // failure from one the page reported.
                for (VideoPlayerEvents.OnSetupErrorListener l : get(VideoPlayerEvents.OnSetupErrorListener.class))
                {
                    l.onSetupError(message);
                }
            }
        });
    }

    @JavascriptInterface
    public void onSetupError(String json)
    {
        // A missing message field gives listeners an empty string.
        post(json, new Dispatch()
        {
            @Override
            public void run(JSONObject params)
            {
                for (VideoPlayerEvents.OnSetupErrorListener l : get(VideoPlayerEvents.OnSetupErrorListener.class))
                {
                    l.onSetupError(params.optString("message"));
                }
            }
        });
    }

    @JavascriptInterface
    public void onPlaylist(String json)
    {
        post(json, new Dispatch()
        {
            @Override
            public void run(JSONObject params)
            {
                // The array is parsed once and the same list goes to each listener.
                List<PlaylistItem> items = playlist(params.optJSONArray("playlist"));
                for (VideoPlayerEvents.OnPlaylistListener l : get(VideoPlayerEvents.OnPlaylistListener.class))
                {
                    l.onPlaylist(items);
                }
            }
        });
    }

    @JavascriptInterface
    public void onPlaylistItem(String json)
    {
        post(json, new Dispatch()
        {
            @Override
            public void run(JSONObject params) throws JSONException
            {
                // A missing index reads as 0, and a missing item gives listeners null.
                int index = params.optInt("index");
                JSONObject itemJson = params.optJSONObject("item");
                // parseJson may throw; the JSONException then drops the whole event in post before
                // any listener is called.
                PlaylistItem item = itemJson == null ? null : PlaylistItem.parseJson(itemJson);
                for (VideoPlayerEvents.OnPlaylistItemListener l : get(VideoPlayerEvents.OnPlaylistItemListener.class))
                {
                    l.onPlaylistItem(index, item);
                }
            }
        });
    }

    @JavascriptInterface
    public void onPlay(String json)
    {
        post(json, new Dispatch()
        {
            @Override
            public void run(JSONObject params)
            {
                // The state the player left; missing or unknown values give IDLE.
                PlayerState oldState = state(params, "oldstate");
                for (VideoPlayerEvents.OnPlayListener l : get(VideoPlayerEvents.OnPlayListener.class))
                {
                    l.onPlay(oldState);
                }
            }
        });
    }

    @JavascriptInterface
    public void onPause(String json)
    {
        post(json, new Dispatch()
        {
            @Override
            public void run(JSONObject params)
            {
                // Same state lookup as onPlay, with the same IDLE fallback.
                PlayerState oldState = state(params, "oldstate");
                for (VideoPlayerEvents.OnPauseListener l : get(VideoPlayerEvents.OnPauseListener.class))
                {
                    l.onPause(oldState);
                }
            }
        });
    }

    @JavascriptInterface
    public void onBuffer(String json)
    {
        post(json, new Dispatch()
        {
            @Override
            public void run(JSONObject params)
            {
                // Same state lookup as onPlay, with the same IDLE fallback.
                PlayerState oldState = state(params, "oldstate");
                for (VideoPlayerEvents.OnBufferListener l : get(VideoPlayerEvents.OnBufferListener.class))
                {
                    l.onBuffer(oldState);
                }
            }
        });
    }

    @JavascriptInterface
    public void onIdle(String json)
    {
        post(json, new Dispatch()
        {
            @Override
            public void run(JSONObject params)
            {
                // Same state lookup as onPlay, with the same IDLE fallback.
                PlayerState oldState = state(params, "oldstate");
                for (VideoPlayerEvents.OnIdleListener l : get(VideoPlayerEvents.OnIdleListener.class))
                {
                    l.onIdle(oldState);
                }
            }
        });
    }

    /**
     * An error raised through reportError carries the id its exception was stored under; the
     * exception is taken out of the table and handed on with the event.
     */
    @JavascriptInterface
    public void onError(String json)
    {
        post(json, new Dispatch()
        {
            @Override
            public void run(JSONObject params)
            {
                String message = params.optString("message");
                // -1 marks an error that did not come through reportError, so no table lookup is
                // made.
                int errorId = params.optInt("errorId", -1);
                Exception exception = null;
                if (errorId != -1)
                {
                    // SparseArray.get gives null when nothing is stored under the id, so an
                    // unknown id yields an event without an exception.
                    exception = errors.get(errorId);
                    // Removing the entry hands each stored exception on once; a second event with
                    // the same id gets null.
                    errors.remove(errorId);
                }
                // Listeners of the older type get only the message; the V2 listeners below also
                // get the exception.
                for (VideoPlayerEvents.OnErrorListener l : get(VideoPlayerEvents.OnErrorListener.class))
                {
                    l.onError(message);
                }
                ErrorEvent event = new ErrorEvent(message, exception);
                for (VideoPlayerEvents.OnErrorListenerV2 l : get(VideoPlayerEvents.OnErrorListenerV2.class))
                {
                    l.onError(event);
                }
            }
        });
    }

    @JavascriptInterface
    public void onSeek(String json)
    {
        post(json, new Dispatch()
        {
            @Override
            public void run(JSONObject params)
            {
                // The int casts keep a time exact only up to 2,147,483,647 ms, roughly 596 hours.
                int position = (int) millis(params, "position");
                // Offset is the target of the seek, converted from seconds like position.
                int offset = (int) millis(params, "offset");
                for (VideoPlayerEvents.OnSeekListener l : get(VideoPlayerEvents.OnSeekListener.class))
                {
                    l.onSeek(position, offset);
                }
            }
        });
    }

    @JavascriptInterface
    public void onTime(String json)
    {
        post(json, new Dispatch()
        {
            @Override
            public void run(JSONObject params)
            {
                // Both values stay long, so the int range that applies to onSeek does not apply
                // here.
                long position = millis(params, "position");
                long duration = millis(params, "duration");
                for (VideoPlayerEvents.OnTimeListener l : get(VideoPlayerEvents.OnTimeListener.class))
                {
                    l.onTime(position, duration);
                }
            }
        });
    }

    @JavascriptInterface
    public void onFullscreen(String json)
    {
        post(json, new Dispatch()
        {
            @Override
            public void run(JSONObject params)
            {
                // A missing field reads as false.
                boolean fullscreen = params.optBoolean("fullscreen");
                for (VideoPlayerEvents.OnFullscreenListener l : get(VideoPlayerEvents.OnFullscreenListener.class))
                {
                    l.onFullscreen(fullscreen);
                }
            }
        });
    }

    @JavascriptInterface
    public void onLevels(String json)
    {
        post(json, new Dispatch()
        {
            @Override
            public void run(JSONObject params)
            {
                // The whole parameter object goes to the parser, and the same list is given to
                // both listener types.
                List<QualityLevel> levels = QualityLevel.parseJson(params);
                for (VideoPlayerEvents.OnLevelsListener l : get(VideoPlayerEvents.OnLevelsListener.class))
                {
                    l.onLevels(levels);
                }
                for (VideoPlayerEvents.OnQualityLevelsListener l : get(VideoPlayerEvents.OnQualityLevelsListener.class))
                {
                    l.onQualityLevels(levels);
                }
            }
        });
    }

    @JavascriptInterface
    public void onLevelsChanged(String json)
    {
        post(json, new Dispatch()
        {
            @Override
            public void run(JSONObject params)
            {
                // A missing field reads as 0. Listeners of this type get the bare index whether or
                // not it points at a parsed level.
                int currentQuality = params.optInt("currentQuality");
                for (VideoPlayerEvents.OnLevelsChangedListener l : get(VideoPlayerEvents.OnLevelsChangedListener.class))
                {
                    l.onLevelsChanged(currentQuality);
                }
                List<QualityLevel> levels = QualityLevel.parseJson(params);
                // The level object is only looked up when the index is inside the parsed list. For
                // example index 2 with two levels parsed is skipped, and so is -1.
                if (levels != null && currentQuality >= 0 && currentQuality < levels.size())
                {
                    for (VideoPlayerEvents.OnQualityChangeListener l : get(VideoPlayerEvents.OnQualityChangeListener.class))
                    {
                        l.onQualityChange(levels.get(currentQuality));
                    }
                }
            }
        });
    }

    @JavascriptInterface
    public void onCaptionsList(String json)
    {
        post(json, new Dispatch()
        {
            @Override
            public void run(JSONObject params)
            {
                // Never null, because the captions helper swaps a null list for an empty one.
                List<Caption> tracks = captions(params);
                for (VideoPlayerEvents.OnCaptionsListListener l : get(VideoPlayerEvents.OnCaptionsListListener.class))
                {
                    l.onCaptionsList(tracks);
                }
            }
        });
    }

    @JavascriptInterface
    public void onCaptionsChanged(String json)
    {
        post(json, new Dispatch()
        {
            @Override
            public void run(JSONObject params)
            {
                // A missing track reads as 0, which with no tracks parsed fails the range check
                // below.
                int track = params.optInt("track");
                List<Caption> tracks = captions(params);
                for (VideoPlayerEvents.OnCaptionsChangedListener l : get(VideoPlayerEvents.OnCaptionsChangedListener.class))
                {
                    l.onCaptionsChanged(track, tracks);
                }
                // Only an index inside the list reaches the change listeners; with three tracks,
                // indexes 0 to 2 pass and -1 or 3 do not.
                if (track >= 0 && track < tracks.size())
                {
                    for (VideoPlayerEvents.OnCaptionsChangeListener l : get(VideoPlayerEvents.OnCaptionsChangeListener.class))
                    {
                        l.onCaptionsChange(tracks.get(track));
                    }
                }
            }
        });
    }

    @JavascriptInterface
    public void onAudioTracks(String json)
    {
        post(json, new Dispatch()
        {
            @Override
            public void run(JSONObject params)
            {
                // The whole parameter object goes to the parser and the result is passed on as it
                // comes back.
                List<AudioTrack> tracks = AudioTrack.parseJson(params);
                for (VideoPlayerEvents.OnAudioTracksListener l : get(VideoPlayerEvents.OnAudioTracksListener.class))
                {
                    l.onAudioTracks(tracks);
                }
            }
        });
    }

    @JavascriptInterface
    public void onAudioTrackChanged(String json)
    {
        post(json, new Dispatch()
        {
            @Override
            public void run(JSONObject params)
            {
                // A missing field reads as 0, and the bare index goes out before the tracks are
                // parsed.
                int currentTrack = params.optInt("currentTrack");
                for (VideoPlayerEvents.OnAudioTrackChangedListener l : get(VideoPlayerEvents.OnAudioTrackChangedListener.class))
                {
                    l.onAudioTrackChanged(currentTrack);
                }
                List<AudioTrack> tracks = AudioTrack.parseJson(params);
                // As with captions, the change listeners get a track object only when the index is
                // inside the parsed list.
                if (currentTrack >= 0 && currentTrack < tracks.size())
                {
                    for (VideoPlayerEvents.OnAudioTrackChangeListener l : get(VideoPlayerEvents.OnAudioTrackChangeListener.class))
                    {
                        l.onAudioTrackChange(tracks.get(currentTrack));
                    }
                }
            }
        });
    }

    @JavascriptInterface
    public void onMute(String json)
    {
        post(json, new Dispatch()
        {
            @Override
            public void run(JSONObject params)
            {
                // A missing field reads as false.
                boolean mute = params.optBoolean("mute");
                for (VideoPlayerEvents.OnMuteListener l : get(VideoPlayerEvents.OnMuteListener.class))
                {
                    l.onMute(mute);
                }
            }
        });
    }

    @JavascriptInterface
    public void onMeta(String json)
    {
        post(json, new Dispatch()
        {
            @Override
            public void run(JSONObject params)
            {
                JSONObject metadata = params.optJSONObject("metadata");
                // Nested "metadata" is preferred; without it the whole parameter object is parsed
                // instead.
                Metadata meta = Metadata.parseJson(metadata != null ? metadata : params);
                // A null result means no listener of this event is called at all.
                if (meta == null)
                {
                    return;
                }
                for (VideoPlayerEvents.OnMetaListener l : get(VideoPlayerEvents.OnMetaListener.class))
                {
                    l.onMeta(meta);
                }
            }
        });
    }

    @JavascriptInterface
    public void onPlaylistComplete(String json)
    {
        post(json, new Dispatch()
        {
            @Override
            public void run(JSONObject params)
            {
                // The parameters are parsed but not read; the event carries no data for listeners.
                for (VideoPlayerEvents.OnPlaylistCompleteListener l : get(VideoPlayerEvents.OnPlaylistCompleteListener.class))
                {
                    l.onPlaylistComplete();
                }
            }
        });
    }

    @JavascriptInterface
    public void onComplete(String json)
    {
        post(json, new Dispatch()
        {
            @Override
            public void run(JSONObject params)
            {
                // Like onPlaylistComplete, no field is read.
                for (VideoPlayerEvents.OnCompleteListener l : get(VideoPlayerEvents.OnCompleteListener.class))
                {
                    l.onComplete();
                }
            }
        });
    }

    @JavascriptInterface
    public void onBeforePlay(String json)
    {
        post(json, new Dispatch()
        {
            @Override
            public void run(JSONObject params)
            {
                // No field is read; the listeners only learn that the event happened.
                for (AdvertisingEvents.OnBeforePlayListener l : get(AdvertisingEvents.OnBeforePlayListener.class))
                {
                    l.onBeforePlay();
                }
            }
        });
    }

    @JavascriptInterface
    public void onBeforeComplete(String json)
    {
        post(json, new Dispatch()
        {
            @Override
            public void run(JSONObject params)
            {
                for (AdvertisingEvents.OnBeforeCompleteListener l : get(AdvertisingEvents.OnBeforeCompleteListener.class))
                {
                    l.onBeforeComplete();
                }
            }
        });
    }

    @JavascriptInterface
    public void onFirstFrame(String json)
    {
        post(json, new Dispatch()
        {
            @Override
            public void run(JSONObject params)
            {
                // Read as a plain int, not through millis, so it is passed on in the unit the page
                // sends; a fraction such as 250.7 is cut to 250.
                int loadTime = params.optInt("loadTime");
                for (VideoPlayerEvents.OnFirstFrameListener l : get(VideoPlayerEvents.OnFirstFrameListener.class))
                {
                    l.onFirstFrame(loadTime);
                }
            }
        });
    }

    @JavascriptInterface
    public void onSeeked(String json)
    {
        post(json, new Dispatch()
        {
            @Override
            public void run(JSONObject params)
            {
                for (VideoPlayerEvents.OnSeekedListener l : get(VideoPlayerEvents.OnSeekedListener.class))
                {
                    l.onSeeked();
                }
            }
        });
    }

    @JavascriptInterface
    public void onVisualQuality(String json)
    {
        post(json, new Dispatch()
        {
            @Override
            public void run(JSONObject params)
            {
                // A missing level object, or one the parser cannot turn into a level, drops the
                // event without calling listeners.
                JSONObject levelJson = params.optJSONObject("level");
                QualityLevel level = levelJson == null ? null : QualityLevel.fromJson(levelJson);
                if (level == null)
                {
                    return;
                }
                VisualQuality.Mode mode = VisualQuality.Mode.AUTO;
                VisualQuality.Reason reason = VisualQuality.Reason.UNKNOWN;
                try
                {
                    // Both lookups share one try. If mode parses and reason does not, the mode is
                    // kept and reason stays UNKNOWN; if mode fails, reason is not looked up and
                    // keeps UNKNOWN even when valid.
                    mode = VisualQuality.Mode.valueOf(params.optString("mode", "auto").toUpperCase(Locale.US));
                    reason = VisualQuality.Reason.valueOf(params.optString("reason", "unknown").toUpperCase(Locale.US));
                }
                catch (IllegalArgumentException e)
                {
                    Log.w(TAG, "Unknown visual quality mode or reason: " + params);
                }
                // Built only after the fallbacks, so listeners always get a mode and reason even
                // for unknown names.
                VisualQuality quality = new VisualQuality(mode, reason, level);
                for (VideoPlayerEvents.OnVisualQualityListener l : get(VideoPlayerEvents.OnVisualQualityListener.class))
                {
                    l.onVisualQuality(quality);
                }
            }
        });
    }

    @JavascriptInterface
    public void onDisplayClick(String json)
    {
        post(json, new Dispatch()
        {
            @Override
            public void run(JSONObject params)
            {
                for (VideoPlayerEvents.OnDisplayClickListener l : get(VideoPlayerEvents.OnDisplayClickListener.class))
                {
                    l.onDisplayClick();
                }
            }
        });
    }

    @JavascriptInterface
    public void onControls(String json)
    {
        post(json, new Dispatch()
        {
            @Override
            public void run(JSONObject params)
            {
                // A missing field reads as false.
                boolean controls = params.optBoolean("controls");
                for (VideoPlayerEvents.OnControlsListener l : get(VideoPlayerEvents.OnControlsListener.class))
                {
                    l.onControls(controls);
                }
            }
        });
    }

    /**
     * Called by the page's controlBarVisibilityController once its callback is registered by the
     * setup script.
     */
    @JavascriptInterface
    public void onControlBarVisibilityChanged(String json)
    {
        post(json, new Dispatch()
        {
            @Override
            public void run(JSONObject params)
            {
                // A missing "visible" field reads as false, so it is reported as hidden.
                ControlBarVisibilityEvent event = new ControlBarVisibilityEvent(params.optBoolean("visible"));
                for (VideoPlayerEvents.OnControlBarVisibilityListener l : get(VideoPlayerEvents.OnControlBarVisibilityListener.class))
                {
                    l.onControlBarVisibilityChanged(event);
                }
            }
        });
    }

    @JavascriptInterface
    public void onBufferChange(String json)
    {
        post(json, new Dispatch()
        {
            @Override
            public void run(JSONObject params)
            {
                // A missing field reads as 0; the value is passed on without range checks.
                int bufferPercent = params.optInt("bufferPercent");
                for (VideoPlayerEvents.OnBufferChangeListener l : get(VideoPlayerEvents.OnBufferChangeListener.class))
                {
                    l.onBufferChange(bufferPercent);
                }
            }
        });
    }

    @JavascriptInterface
    public void onRelatedOpen(String json)
    {
        post(json, new Dispatch()
        {
            @Override
            public void run(JSONObject params)
            {
                // A missing method gives an empty string.
                String method = params.optString("method");
                // The related items come from "items", not "playlist", and a missing array gives
                // an empty list.
                List<PlaylistItem> items = playlist(params.optJSONArray("items"));
                for (VideoPlayerEvents.OnRelatedOpenListener l : get(VideoPlayerEvents.OnRelatedOpenListener.class))
                {
                    l.onRelatedOpen(method, items);
                }
            }
        });
    }

    @JavascriptInterface
    public void onRelatedClose(String json)
    {
        post(json, new Dispatch()
        {
            @Override
            public void run(JSONObject params)
            {
                String method = params.optString("method");
                for (VideoPlayerEvents.OnRelatedCloseListener l : get(VideoPlayerEvents.OnRelatedCloseListener.class))
                {
                    l.onRelatedClose(method);
                }
            }
        });
    }

    @JavascriptInterface
    public void onRelatedPlay(String json)
    {
        post(json, new Dispatch()
        {
            @Override
            public void run(JSONObject params) throws JSONException
            {
                // A missing item gives listeners null; a malformed one throws and drops the event.
                JSONObject itemJson = params.optJSONObject("item");
                PlaylistItem item = itemJson == null ? null : PlaylistItem.parseJson(itemJson);
                // Read as a plain int and passed on without conversion.
                int position = params.optInt("position");
                for (VideoPlayerEvents.OnRelatedPlayListener l : get(VideoPlayerEvents.OnRelatedPlayListener.class))
                {
                    l.onRelatedPlay(item, position);
                }
            }
        });
    }

    @JavascriptInterface
    public void onAdClick(String json)
    {
        post(json, new Dispatch()
        {
            @Override
            public void run(JSONObject params)
            {
                // Built once and shared by both listener types below.
                AdEvent event = adEvent(params);
                for (AdvertisingEvents.OnAdClickListener l : get(AdvertisingEvents.OnAdClickListener.class))
                {
                    // Listeners of the older type get only the tag, which may be null; the V2
                    // listeners get the whole event.
                    l.onAdClick(event.getTag());
                }
                for (AdvertisingEvents.OnAdClickListenerV2 l : get(AdvertisingEvents.OnAdClickListenerV2.class))
                {
                    l.onAdClick(event);
                }
            }
        });
    }

    @JavascriptInterface
    public void onAdComplete(String json)
    {
        post(json, new Dispatch()
        {
            @Override
            public void run(JSONObject params)
            {
                // Same split as onAdClick: tag for older listeners, full event for V2.
                AdEvent event = adEvent(params);
                for (AdvertisingEvents.OnAdCompleteListener l : get(AdvertisingEvents.OnAdCompleteListener.class))
                {
                    l.onAdComplete(event.getTag());
                }
                for (AdvertisingEvents.OnAdCompleteListenerV2 l : get(AdvertisingEvents.OnAdCompleteListenerV2.class))
                {
                    l.onAdComplete(event);
                }
            }
        });
    }

    @JavascriptInterface
    public void onAdSkipped(String json)
    {
        post(json, new Dispatch()
        {
            @Override
            public void run(JSONObject params)
            {
                // Same split as onAdClick: tag for older listeners, full event for V2.
                AdEvent event = adEvent(params);
                for (AdvertisingEvents.OnAdSkippedListener l : get(AdvertisingEvents.OnAdSkippedListener.class))
                {
                    l.onAdSkipped(event.getTag());
                }
                for (AdvertisingEvents.OnAdSkippedListenerV2 l : get(AdvertisingEvents.OnAdSkippedListenerV2.class))
                {
                    l.onAdSkipped(event);
                }
            }
        });
    }

    @JavascriptInterface
    public void onAdError(String json)
    {
        post(json, new Dispatch()
        {
            @Override
            public void run(JSONObject params)
            {
                // No AdEvent is built here; tag stays null when absent and the message defaults to
                // an empty string.
                String tag = params.optString("tag", null);
                String message = params.optString("message");
                for (AdvertisingEvents.OnAdErrorListener l : get(AdvertisingEvents.OnAdErrorListener.class))
                {
                    l.onAdError(tag, message);
                }
            }
        });
    }

    @JavascriptInterface
    public void onAdImpression(String json)
    {
        post(json, new Dispatch()
        {
            @Override
            public void run(JSONObject params)
            {
                // Same split as onAdClick: tag for older listeners, full event for V2.
                AdEvent event = adEvent(params);
                for (AdvertisingEvents.OnAdImpressionListener l : get(AdvertisingEvents.OnAdImpressionListener.class))
                {
                    l.onAdImpression(event.getTag());
                }
                for (AdvertisingEvents.OnAdImpressionListenerV2 l : get(AdvertisingEvents.OnAdImpressionListenerV2.class))
                {
                    l.onAdImpression(event);
                }
            }
        });
    }

    @JavascriptInterface
    public void onAdTime(String json)
    {
        post(json, new Dispatch()
        {
            @Override
            public void run(JSONObject params)
            {
                AdEvent event = adEvent(params);
                for (AdvertisingEvents.OnAdTimeListener l : get(AdvertisingEvents.OnAdTimeListener.class))
                {
                    // Older listeners get position and duration as separate millisecond values
                    // taken from the event, so they match the V2 event.
                    l.onAdTime(event.getTag(), event.getPosition(), event.getDuration());
                }
                for (AdvertisingEvents.OnAdTimeListenerV2 l : get(AdvertisingEvents.OnAdTimeListenerV2.class))
                {
                    l.onAdTime(event);
                }
            }
        });
    }

    @JavascriptInterface
    public void onAdPause(String json)
    {
        post(json, new Dispatch()
        {
            @Override
            public void run(JSONObject params)
            {
                AdEvent event = adEvent(params);
                // The old state is read only for the older listeners; the AdEvent is built without
                // it, so V2 listeners do not receive it.
                PlayerState oldState = state(params, "oldstate");
                for (AdvertisingEvents.OnAdPauseListener l : get(AdvertisingEvents.OnAdPauseListener.class))
                {
                    l.onAdPause(event.getTag(), oldState);
                }
                for (AdvertisingEvents.OnAdPauseListenerV2 l : get(AdvertisingEvents.OnAdPauseListenerV2.class))
                {
                    l.onAdPause(event);
                }
            }
        });
    }

    @JavascriptInterface
    public void onAdPlay(String json)
    {
        post(json, new Dispatch()
        {
            @Override
            public void run(JSONObject params)
            {
                AdEvent event = adEvent(params);
                // As in onAdPause, only the older listeners receive the old state.
                PlayerState oldState = state(params, "oldstate");
                for (AdvertisingEvents.OnAdPlayListener l : get(AdvertisingEvents.OnAdPlayListener.class))
                {
                    l.onAdPlay(event.getTag(), oldState);
                }
                for (AdvertisingEvents.OnAdPlayListenerV2 l : get(AdvertisingEvents.OnAdPlayListenerV2.class))
                {
                    l.onAdPlay(event);
                }
            }
        });
    }

    @JavascriptInterface
    public void onAdSchedule(String json)
    {
        post(json, new Dispatch()
        {
            @Override
            public void run(JSONObject params) throws JSONException
            {
                // The whole parameter object is parsed; a JSONException from it drops the event
                // before any listener runs.
                VMAPInfo info = VMAPInfo.parseJson(params);
                for (AdvertisingEvents.OnAdScheduleListener l : get(AdvertisingEvents.OnAdScheduleListener.class))
                {
                    l.onAdSchedule(info);
                }
            }
        });
    }

    @JavascriptInterface
    public void onAdRequest(String json)
    {
        post(json, new Dispatch()
        {
            @Override
            public void run(JSONObject params)
            {
                // Same split as onAdClick: tag for older listeners, full event for V2.
                AdEvent event = adEvent(params);
                for (AdvertisingEvents.OnAdRequestListener l : get(AdvertisingEvents.OnAdRequestListener.class))
                {
                    l.onAdRequest(event.getTag());
                }
                for (AdvertisingEvents.OnAdRequestListenerV2 l : get(AdvertisingEvents.OnAdRequestListenerV2.class))
                {
                    l.onAdRequest(event);
                }
            }
        });
    }

    @JavascriptInterface
    public void onAdStarted(String json)
    {
        post(json, new Dispatch()
        {
            @Override
            public void run(JSONObject params)
            {
                // Only one listener type exists here, fed with the tag and creative type, either
                // of which may be null.
                AdEvent event = adEvent(params);
                for (AdvertisingEvents.OnAdStartedListener l : get(AdvertisingEvents.OnAdStartedListener.class))
                {
                    l.onAdStarted(event.getTag(), event.getCreativeType());
                }
            }
        });
    }

    @JavascriptInterface
    public void onAdCompanions(String json)
    {
        post(json, new Dispatch()
        {
            @Override
            public void run(JSONObject params) throws JSONException
            {
                // Tag stays null when absent, as in adEvent.
                String tag = params.optString("tag", null);
                List<AdCompanion> companions = new ArrayList<>();
                JSONArray array = params.optJSONArray("companions");
                // A missing array gives an empty list; the null test sits in the loop condition so
                // length is never read from null.
                for (int i = 0; array != null && i < array.length(); i++)
                {
                    // getJSONObject throws when an element is not an object, and that drops the
                    // whole event in post, including companions already parsed.
                    AdCompanion companion = AdCompanion.parseJson(array.getJSONObject(i));
                    // Companions the parser returns as null are left out, so the list may be
                    // shorter than the array.
                    if (companion != null)
                    {
                        companions.add(companion);
                    }
                }
                for (AdvertisingEvents.OnAdCompanionsListener l : get(AdvertisingEvents.OnAdCompanionsListener.class))
                {
                    l.onAdCompanions(tag, companions);
                }
            }
        });
    }
}

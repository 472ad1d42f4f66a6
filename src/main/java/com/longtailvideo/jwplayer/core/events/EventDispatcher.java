/*
 * Maps each listener interface to its own concurrent set of listeners, which subclasses read
 * through get to call them. Every public addListener and removeListener overload is final and
 * passes its own parameter type as the key to the private add and remove helpers. The key is
 * therefore chosen at compile time by the overload, never by the listener's runtime class. An
 * object implementing several listener interfaces has to be added once per interface, with a cast
 * picking each overload, as PlaybackState does in its constructor. No method takes a lock;
 * concurrent use rests on the map and the copy-on-write sets.
 */
package com.longtailvideo.jwplayer.core.events;

import com.longtailvideo.jwplayer.events.listeners.AdvertisingEvents;
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Keeps the player's event listeners, one set per listener type. Adding a listener twice keeps
 * one entry, and the sets may be changed while an event is being dispatched.
 */
public abstract class EventDispatcher
{
    /**
     * Keys are the listener interfaces' Class objects and values are CopyOnWriteArraySets. An
     * iteration over a set from get therefore sees the contents as they were when it began, and a
     * listener added or removed during a dispatch counts only from the next one.
     */
    private final Map<Class<?>, Set<Object>> listeners = new ConcurrentHashMap<>();

    private void add(Class<?> type, Object listener)
    {
        // Dropped here, so add never puts null into a set.
        if (listener == null)
        {
            return;
        }
        // Once a type has a set, later adds append to it without writing to the map.
        Set<Object> set = listeners.get(type);
        if (set == null)
        {
            // Two threads adding the first listener of a type can both get here. putIfAbsent lets
            // only one new set into the map, and the re-read below makes both threads use that
            // set, so neither listener goes into a discarded one.
            listeners.putIfAbsent(type, new CopyOnWriteArraySet<Object>());
            set = listeners.get(type);
        }
        // The set compares with equals, and adding a listener already present changes nothing, so
        // it keeps its original place in the iteration order.
        set.add(listener);
    }

    /**
     * Returns false when the type has never had a set, or when this listener is not in it; a set
     * emptied by removal stays in the map and is reused by the next add.
     */
    private boolean remove(Class<?> type, Object listener)
    {
        Set<Object> set = listeners.get(type);
        return set != null && set.remove(listener);
    }

    /**
     * The listeners registered for the given type, in the order they were added.
     */
    @SuppressWarnings("unchecked")
    protected final <T> Set<T> get(Class<T> type)
    {
        // The live set from the map is returned, not a copy. A type with no set gets an immutable
        // empty set, and nothing is put into the map. The unchecked cast matches the contents as
        // long as entries come in only through the typed overloads.
        Set<Object> set = listeners.get(type);
        return set == null ? Collections.<T>emptySet() : (Set<T>) set;
    }

    /**
     * Each overload files the listener under its own parameter type. With a cast, only the set for
     * the cast type gets the object.
     */
    public final void addListener(VideoPlayerEvents.OnSetupErrorListener listener)
    {
        add(VideoPlayerEvents.OnSetupErrorListener.class, listener);
    }

    /**
     * Removal uses the same key as registration, so a listener added through a different overload
     * is not found here and false is returned.
     */
    public final boolean removeListener(VideoPlayerEvents.OnSetupErrorListener listener)
    {
        return remove(VideoPlayerEvents.OnSetupErrorListener.class, listener);
    }

    /**
     * Playlist and PlaylistItem events use separate keys; PlaybackState registers for both, taking
     * the list from the first and the index and item from the second.
     */
    public final void addListener(VideoPlayerEvents.OnPlaylistListener listener)
    {
        add(VideoPlayerEvents.OnPlaylistListener.class, listener);
    }

    public final boolean removeListener(VideoPlayerEvents.OnPlaylistListener listener)
    {
        return remove(VideoPlayerEvents.OnPlaylistListener.class, listener);
    }

    public final void addListener(VideoPlayerEvents.OnPlaylistItemListener listener)
    {
        add(VideoPlayerEvents.OnPlaylistItemListener.class, listener);
    }

    public final boolean removeListener(VideoPlayerEvents.OnPlaylistItemListener listener)
    {
        return remove(VideoPlayerEvents.OnPlaylistItemListener.class, listener);
    }

    /**
     * PlaybackState adds itself under this key and the pause, buffer and idle keys below to follow
     * its state field.
     */
    public final void addListener(VideoPlayerEvents.OnPlayListener listener)
    {
        add(VideoPlayerEvents.OnPlayListener.class, listener);
    }

    public final boolean removeListener(VideoPlayerEvents.OnPlayListener listener)
    {
        return remove(VideoPlayerEvents.OnPlayListener.class, listener);
    }

    public final void addListener(VideoPlayerEvents.OnPauseListener listener)
    {
        add(VideoPlayerEvents.OnPauseListener.class, listener);
    }

    public final boolean removeListener(VideoPlayerEvents.OnPauseListener listener)
    {
        return remove(VideoPlayerEvents.OnPauseListener.class, listener);
    }

    /**
     * Buffer events here and buffer-change events further down are two keys, so a listener for one
     * is not in the other's set.
     */
    public final void addListener(VideoPlayerEvents.OnBufferListener listener)
    {
        add(VideoPlayerEvents.OnBufferListener.class, listener);
    }

    public final boolean removeListener(VideoPlayerEvents.OnBufferListener listener)
    {
        return remove(VideoPlayerEvents.OnBufferListener.class, listener);
    }

    public final void addListener(VideoPlayerEvents.OnIdleListener listener)
    {
        add(VideoPlayerEvents.OnIdleListener.class, listener);
    }

    public final boolean removeListener(VideoPlayerEvents.OnIdleListener listener)
    {
        return remove(VideoPlayerEvents.OnIdleListener.class, listener);
    }

    /**
     * The first error listener type has a set of its own; listeners added here are not in the
     * OnErrorListenerV2 set, which is the one PlaybackState uses.
     */
    public final void addListener(VideoPlayerEvents.OnErrorListener listener)
    {
        add(VideoPlayerEvents.OnErrorListener.class, listener);
    }

    public final boolean removeListener(VideoPlayerEvents.OnErrorListener listener)
    {
        return remove(VideoPlayerEvents.OnErrorListener.class, listener);
    }

    /**
     * A get for one of the two error types returns only that type's set, so reaching both kinds of
     * error listener takes two lookups.
     */
    public final void addListener(VideoPlayerEvents.OnErrorListenerV2 listener)
    {
        add(VideoPlayerEvents.OnErrorListenerV2.class, listener);
    }

    public final boolean removeListener(VideoPlayerEvents.OnErrorListenerV2 listener)
    {
        return remove(VideoPlayerEvents.OnErrorListenerV2.class, listener);
    }

    /**
     * Seek listeners here and seeked listeners further down are separate registrations;
     * PlaybackState uses the pair to raise and clear its seeking flag.
     */
    public final void addListener(VideoPlayerEvents.OnSeekListener listener)
    {
        add(VideoPlayerEvents.OnSeekListener.class, listener);
    }

    public final boolean removeListener(VideoPlayerEvents.OnSeekListener listener)
    {
        return remove(VideoPlayerEvents.OnSeekListener.class, listener);
    }

    /**
     * Adding or removing a time listener copies that type's whole set. A removal made from inside
     * a callback leaves an iteration already under way over get's set unchanged.
     */
    public final void addListener(VideoPlayerEvents.OnTimeListener listener)
    {
        add(VideoPlayerEvents.OnTimeListener.class, listener);
    }

    public final boolean removeListener(VideoPlayerEvents.OnTimeListener listener)
    {
        return remove(VideoPlayerEvents.OnTimeListener.class, listener);
    }

    /**
     * PlaybackState adds itself here to mirror the fullscreen flag.
     */
    public final void addListener(VideoPlayerEvents.OnFullscreenListener listener)
    {
        add(VideoPlayerEvents.OnFullscreenListener.class, listener);
    }

    public final boolean removeListener(VideoPlayerEvents.OnFullscreenListener listener)
    {
        return remove(VideoPlayerEvents.OnFullscreenListener.class, listener);
    }

    /**
     * QualityLevels and QualityChange are keys apart from Levels and LevelsChanged below, so a
     * listener under one pair is absent from the other pair's sets.
     */
    public final void addListener(VideoPlayerEvents.OnQualityLevelsListener listener)
    {
        add(VideoPlayerEvents.OnQualityLevelsListener.class, listener);
    }

    public final boolean removeListener(VideoPlayerEvents.OnQualityLevelsListener listener)
    {
        return remove(VideoPlayerEvents.OnQualityLevelsListener.class, listener);
    }

    public final void addListener(VideoPlayerEvents.OnQualityChangeListener listener)
    {
        add(VideoPlayerEvents.OnQualityChangeListener.class, listener);
    }

    public final boolean removeListener(VideoPlayerEvents.OnQualityChangeListener listener)
    {
        return remove(VideoPlayerEvents.OnQualityChangeListener.class, listener);
    }

    /**
     * PlaybackState registers under this key and under LevelsChanged, not under the two quality
     * keys above.
     */
    public final void addListener(VideoPlayerEvents.OnLevelsListener listener)
    {
        add(VideoPlayerEvents.OnLevelsListener.class, listener);
    }

    public final boolean removeListener(VideoPlayerEvents.OnLevelsListener listener)
    {
        return remove(VideoPlayerEvents.OnLevelsListener.class, listener);
    }

    public final void addListener(VideoPlayerEvents.OnLevelsChangedListener listener)
    {
        add(VideoPlayerEvents.OnLevelsChangedListener.class, listener);
    }

    public final boolean removeListener(VideoPlayerEvents.OnLevelsChangedListener listener)
    {
        return remove(VideoPlayerEvents.OnLevelsChangedListener.class, listener);
    }

    public final void addListener(VideoPlayerEvents.OnAudioTracksListener listener)
    {
        add(VideoPlayerEvents.OnAudioTracksListener.class, listener);
    }

    public final boolean removeListener(VideoPlayerEvents.OnAudioTracksListener listener)
    {
        return remove(VideoPlayerEvents.OnAudioTracksListener.class, listener);
    }

    /**
     * AudioTrackChange and AudioTrackChanged are two distinct interfaces and so two sets;
     * PlaybackState registers only under AudioTrackChanged.
     */
    public final void addListener(VideoPlayerEvents.OnAudioTrackChangeListener listener)
    {
        add(VideoPlayerEvents.OnAudioTrackChangeListener.class, listener);
    }

    public final boolean removeListener(VideoPlayerEvents.OnAudioTrackChangeListener listener)
    {
        return remove(VideoPlayerEvents.OnAudioTrackChangeListener.class, listener);
    }

    public final void addListener(VideoPlayerEvents.OnAudioTrackChangedListener listener)
    {
        add(VideoPlayerEvents.OnAudioTrackChangedListener.class, listener);
    }

    public final boolean removeListener(VideoPlayerEvents.OnAudioTrackChangedListener listener)
    {
        return remove(VideoPlayerEvents.OnAudioTrackChangedListener.class, listener);
    }

    /**
     * PlaybackState adds itself here to follow mute changes after its starting value from the
     * config.
     */
    public final void addListener(VideoPlayerEvents.OnMuteListener listener)
    {
        add(VideoPlayerEvents.OnMuteListener.class, listener);
    }

    public final boolean removeListener(VideoPlayerEvents.OnMuteListener listener)
    {
        return remove(VideoPlayerEvents.OnMuteListener.class, listener);
    }

    /**
     * PlaybackState registers for captions lists here and for CaptionsChanged two overloads down,
     * but not for CaptionsChange.
     */
    public final void addListener(VideoPlayerEvents.OnCaptionsListListener listener)
    {
        add(VideoPlayerEvents.OnCaptionsListListener.class, listener);
    }

    public final boolean removeListener(VideoPlayerEvents.OnCaptionsListListener listener)
    {
        return remove(VideoPlayerEvents.OnCaptionsListListener.class, listener);
    }

    public final void addListener(VideoPlayerEvents.OnCaptionsChangeListener listener)
    {
        add(VideoPlayerEvents.OnCaptionsChangeListener.class, listener);
    }

    public final boolean removeListener(VideoPlayerEvents.OnCaptionsChangeListener listener)
    {
        return remove(VideoPlayerEvents.OnCaptionsChangeListener.class, listener);
    }

    public final void addListener(VideoPlayerEvents.OnCaptionsChangedListener listener)
    {
        add(VideoPlayerEvents.OnCaptionsChangedListener.class, listener);
    }

    public final boolean removeListener(VideoPlayerEvents.OnCaptionsChangedListener listener)
    {
        return remove(VideoPlayerEvents.OnCaptionsChangedListener.class, listener);
    }

    public final void addListener(VideoPlayerEvents.OnMetaListener listener)
    {
        add(VideoPlayerEvents.OnMetaListener.class, listener);
    }

    public final boolean removeListener(VideoPlayerEvents.OnMetaListener listener)
    {
        return remove(VideoPlayerEvents.OnMetaListener.class, listener);
    }

    /**
     * PlaylistComplete has its own key, apart from the Complete key below, which PlaybackState
     * uses to return to IDLE.
     */
    public final void addListener(VideoPlayerEvents.OnPlaylistCompleteListener listener)
    {
        add(VideoPlayerEvents.OnPlaylistCompleteListener.class, listener);
    }

    public final boolean removeListener(VideoPlayerEvents.OnPlaylistCompleteListener listener)
    {
        return remove(VideoPlayerEvents.OnPlaylistCompleteListener.class, listener);
    }

    public final void addListener(VideoPlayerEvents.OnCompleteListener listener)
    {
        add(VideoPlayerEvents.OnCompleteListener.class, listener);
    }

    public final boolean removeListener(VideoPlayerEvents.OnCompleteListener listener)
    {
        return remove(VideoPlayerEvents.OnCompleteListener.class, listener);
    }

    /**
     * Final like every overload, so a subclass cannot file first-frame listeners under another
     * key.
     */
    public final void addListener(VideoPlayerEvents.OnFirstFrameListener listener)
    {
        add(VideoPlayerEvents.OnFirstFrameListener.class, listener);
    }

    public final boolean removeListener(VideoPlayerEvents.OnFirstFrameListener listener)
    {
        return remove(VideoPlayerEvents.OnFirstFrameListener.class, listener);
    }

    public final void addListener(VideoPlayerEvents.OnSeekedListener listener)
    {
        add(VideoPlayerEvents.OnSeekedListener.class, listener);
    }

    public final boolean removeListener(VideoPlayerEvents.OnSeekedListener listener)
    {
        return remove(VideoPlayerEvents.OnSeekedListener.class, listener);
    }

    public final void addListener(VideoPlayerEvents.OnVisualQualityListener listener)
    {
        add(VideoPlayerEvents.OnVisualQualityListener.class, listener);
    }

    public final boolean removeListener(VideoPlayerEvents.OnVisualQualityListener listener)
    {
        return remove(VideoPlayerEvents.OnVisualQualityListener.class, listener);
    }

    /**
     * Display clicks, controls and control-bar visibility each have a key; PlaybackState registers
     * for the last two to keep its controls and controlBarVisible fields.
     */
    public final void addListener(VideoPlayerEvents.OnDisplayClickListener listener)
    {
        add(VideoPlayerEvents.OnDisplayClickListener.class, listener);
    }

    public final boolean removeListener(VideoPlayerEvents.OnDisplayClickListener listener)
    {
        return remove(VideoPlayerEvents.OnDisplayClickListener.class, listener);
    }

    public final void addListener(VideoPlayerEvents.OnControlsListener listener)
    {
        add(VideoPlayerEvents.OnControlsListener.class, listener);
    }

    public final boolean removeListener(VideoPlayerEvents.OnControlsListener listener)
    {
        return remove(VideoPlayerEvents.OnControlsListener.class, listener);
    }

    public final void addListener(VideoPlayerEvents.OnControlBarVisibilityListener listener)
    {
        add(VideoPlayerEvents.OnControlBarVisibilityListener.class, listener);
    }

    public final boolean removeListener(VideoPlayerEvents.OnControlBarVisibilityListener listener)
    {
        return remove(VideoPlayerEvents.OnControlBarVisibilityListener.class, listener);
    }

    public final void addListener(VideoPlayerEvents.OnBufferChangeListener listener)
    {
        add(VideoPlayerEvents.OnBufferChangeListener.class, listener);
    }

    public final boolean removeListener(VideoPlayerEvents.OnBufferChangeListener listener)
    {
        return remove(VideoPlayerEvents.OnBufferChangeListener.class, listener);
    }

    /**
     * The three related-content types each get their own set, so one object handling open, close
     * and play must be added three times, once through each overload.
     */
    public final void addListener(VideoPlayerEvents.OnRelatedOpenListener listener)
    {
        add(VideoPlayerEvents.OnRelatedOpenListener.class, listener);
    }

    public final boolean removeListener(VideoPlayerEvents.OnRelatedOpenListener listener)
    {
        return remove(VideoPlayerEvents.OnRelatedOpenListener.class, listener);
    }

    public final void addListener(VideoPlayerEvents.OnRelatedCloseListener listener)
    {
        add(VideoPlayerEvents.OnRelatedCloseListener.class, listener);
    }

    public final boolean removeListener(VideoPlayerEvents.OnRelatedCloseListener listener)
    {
        return remove(VideoPlayerEvents.OnRelatedCloseListener.class, listener);
    }

    public final void addListener(VideoPlayerEvents.OnRelatedPlayListener listener)
    {
        add(VideoPlayerEvents.OnRelatedPlayListener.class, listener);
    }

    public final boolean removeListener(VideoPlayerEvents.OnRelatedPlayListener listener)
    {
        return remove(VideoPlayerEvents.OnRelatedPlayListener.class, listener);
    }

    /**
     * Advertising listeners share the map with player listeners; the AdvertisingEvents interfaces
     * are distinct Class keys, so they never land in a player event set.
     */
    public final void addListener(AdvertisingEvents.OnAdClickListener listener)
    {
        add(AdvertisingEvents.OnAdClickListener.class, listener);
    }

    public final boolean removeListener(AdvertisingEvents.OnAdClickListener listener)
    {
        return remove(AdvertisingEvents.OnAdClickListener.class, listener);
    }

    public final void addListener(AdvertisingEvents.OnAdCompleteListener listener)
    {
        add(AdvertisingEvents.OnAdCompleteListener.class, listener);
    }

    public final boolean removeListener(AdvertisingEvents.OnAdCompleteListener listener)
    {
        return remove(AdvertisingEvents.OnAdCompleteListener.class, listener);
    }

    public final void addListener(AdvertisingEvents.OnAdSkippedListener listener)
    {
        add(AdvertisingEvents.OnAdSkippedListener.class, listener);
    }

    public final boolean removeListener(AdvertisingEvents.OnAdSkippedListener listener)
    {
        return remove(AdvertisingEvents.OnAdSkippedListener.class, listener);
    }

    public final void addListener(AdvertisingEvents.OnAdErrorListener listener)
    {
        add(AdvertisingEvents.OnAdErrorListener.class, listener);
    }

    public final boolean removeListener(AdvertisingEvents.OnAdErrorListener listener)
    {
        return remove(AdvertisingEvents.OnAdErrorListener.class, listener);
    }

    public final void addListener(AdvertisingEvents.OnAdImpressionListener listener)
    {
        add(AdvertisingEvents.OnAdImpressionListener.class, listener);
    }

    public final boolean removeListener(AdvertisingEvents.OnAdImpressionListener listener)
    {
        return remove(AdvertisingEvents.OnAdImpressionListener.class, listener);
    }

    /**
     * Ad time listeners have a set apart from player time listeners, and apart from
     * OnAdTimeListenerV2 further down.
     */
    public final void addListener(AdvertisingEvents.OnAdTimeListener listener)
    {
        add(AdvertisingEvents.OnAdTimeListener.class, listener);
    }

    public final boolean removeListener(AdvertisingEvents.OnAdTimeListener listener)
    {
        return remove(AdvertisingEvents.OnAdTimeListener.class, listener);
    }

    public final void addListener(AdvertisingEvents.OnAdPauseListener listener)
    {
        add(AdvertisingEvents.OnAdPauseListener.class, listener);
    }

    public final boolean removeListener(AdvertisingEvents.OnAdPauseListener listener)
    {
        return remove(AdvertisingEvents.OnAdPauseListener.class, listener);
    }

    public final void addListener(AdvertisingEvents.OnAdPlayListener listener)
    {
        add(AdvertisingEvents.OnAdPlayListener.class, listener);
    }

    public final boolean removeListener(AdvertisingEvents.OnAdPlayListener listener)
    {
        return remove(AdvertisingEvents.OnAdPlayListener.class, listener);
    }

    public final void addListener(AdvertisingEvents.OnAdScheduleListener listener)
    {
        add(AdvertisingEvents.OnAdScheduleListener.class, listener);
    }

    public final boolean removeListener(AdvertisingEvents.OnAdScheduleListener listener)
    {
        return remove(AdvertisingEvents.OnAdScheduleListener.class, listener);
    }

    /**
     * BeforePlay and BeforeComplete are stored like any other ad listener; this class only keeps
     * them, and when they are called is decided where get is used.
     */
    public final void addListener(AdvertisingEvents.OnBeforePlayListener listener)
    {
        add(AdvertisingEvents.OnBeforePlayListener.class, listener);
    }

    public final boolean removeListener(AdvertisingEvents.OnBeforePlayListener listener)
    {
        return remove(AdvertisingEvents.OnBeforePlayListener.class, listener);
    }

    public final void addListener(AdvertisingEvents.OnBeforeCompleteListener listener)
    {
        add(AdvertisingEvents.OnBeforeCompleteListener.class, listener);
    }

    public final boolean removeListener(AdvertisingEvents.OnBeforeCompleteListener listener)
    {
        return remove(AdvertisingEvents.OnBeforeCompleteListener.class, listener);
    }

    public final void addListener(AdvertisingEvents.OnAdRequestListener listener)
    {
        add(AdvertisingEvents.OnAdRequestListener.class, listener);
    }

    public final boolean removeListener(AdvertisingEvents.OnAdRequestListener listener)
    {
        return remove(AdvertisingEvents.OnAdRequestListener.class, listener);
    }

    public final void addListener(AdvertisingEvents.OnAdStartedListener listener)
    {
        add(AdvertisingEvents.OnAdStartedListener.class, listener);
    }

    public final boolean removeListener(AdvertisingEvents.OnAdStartedListener listener)
    {
        return remove(AdvertisingEvents.OnAdStartedListener.class, listener);
    }

    /**
     * Each V2 ad type below is a key separate from its namesake above, so registering under
     * OnAdClickListener does not register under OnAdClickListenerV2, nor the other way round.
     */
    public final void addListener(AdvertisingEvents.OnAdClickListenerV2 listener)
    {
        add(AdvertisingEvents.OnAdClickListenerV2.class, listener);
    }

    public final boolean removeListener(AdvertisingEvents.OnAdClickListenerV2 listener)
    {
        return remove(AdvertisingEvents.OnAdClickListenerV2.class, listener);
    }

    public final void addListener(AdvertisingEvents.OnAdImpressionListenerV2 listener)
    {
        add(AdvertisingEvents.OnAdImpressionListenerV2.class, listener);
    }

    public final boolean removeListener(AdvertisingEvents.OnAdImpressionListenerV2 listener)
    {
        return remove(AdvertisingEvents.OnAdImpressionListenerV2.class, listener);
    }

    public final void addListener(AdvertisingEvents.OnAdCompleteListenerV2 listener)
    {
        add(AdvertisingEvents.OnAdCompleteListenerV2.class, listener);
    }

    public final boolean removeListener(AdvertisingEvents.OnAdCompleteListenerV2 listener)
    {
        return remove(AdvertisingEvents.OnAdCompleteListenerV2.class, listener);
    }

    public final void addListener(AdvertisingEvents.OnAdSkippedListenerV2 listener)
    {
        add(AdvertisingEvents.OnAdSkippedListenerV2.class, listener);
    }

    public final boolean removeListener(AdvertisingEvents.OnAdSkippedListenerV2 listener)
    {
        return remove(AdvertisingEvents.OnAdSkippedListenerV2.class, listener);
    }

    /**
     * An object registered under both the old and the V2 ad request types sits in two sets, so
     * code that fetches both sets reaches it twice.
     */
    public final void addListener(AdvertisingEvents.OnAdRequestListenerV2 listener)
    {
        add(AdvertisingEvents.OnAdRequestListenerV2.class, listener);
    }

    public final boolean removeListener(AdvertisingEvents.OnAdRequestListenerV2 listener)
    {
        return remove(AdvertisingEvents.OnAdRequestListenerV2.class, listener);
    }

    public final void addListener(AdvertisingEvents.OnAdTimeListenerV2 listener)
    {
        add(AdvertisingEvents.OnAdTimeListenerV2.class, listener);
    }

    public final boolean removeListener(AdvertisingEvents.OnAdTimeListenerV2 listener)
    {
        return remove(AdvertisingEvents.OnAdTimeListenerV2.class, listener);
    }

    public final void addListener(AdvertisingEvents.OnAdPauseListenerV2 listener)
    {
        add(AdvertisingEvents.OnAdPauseListenerV2.class, listener);
    }

    public final boolean removeListener(AdvertisingEvents.OnAdPauseListenerV2 listener)
    {
        return remove(AdvertisingEvents.OnAdPauseListenerV2.class, listener);
    }

    public final void addListener(AdvertisingEvents.OnAdPlayListenerV2 listener)
    {
        add(AdvertisingEvents.OnAdPlayListenerV2.class, listener);
    }

    public final boolean removeListener(AdvertisingEvents.OnAdPlayListenerV2 listener)
    {
        return remove(AdvertisingEvents.OnAdPlayListenerV2.class, listener);
    }

    /**
     * Companions is the last key. A further listener type needs its own final add and remove pair
     * keyed by its interface, since nothing maps types to keys automatically.
     */
    public final void addListener(AdvertisingEvents.OnAdCompanionsListener listener)
    {
        add(AdvertisingEvents.OnAdCompanionsListener.class, listener);
    }

    public final boolean removeListener(AdvertisingEvents.OnAdCompanionsListener listener)
    {
        return remove(AdvertisingEvents.OnAdCompanionsListener.class, listener);
    }
}

/*
 * Records one selected track number for each of three renderer slots, each starting at
 * NO_SELECTION; the inner TrackSelector writes into the outer instance's array.
 */
package com.longtailvideo.jwplayer.playback;

import java.util.Arrays;

/**
 * The track chosen for each renderer (video, audio, text) of the native session.
 */
public final class ComponentSettings
{
    public static final int NO_SELECTION = -1;

    public final int[] selections = new int[3];
    public final TrackSelector trackSelector = new TrackSelector();

    public ComponentSettings()
    {
        Arrays.fill(selections, NO_SELECTION);
    }

    public final class TrackSelector
    {
        public void select(int rendererIndex, int track)
        {
            // Indexes outside 0 to 2 are ignored, so select(3, 1) changes nothing; the track value
            // itself is not checked.
            if (rendererIndex >= 0 && rendererIndex < selections.length)
            {
                selections[rendererIndex] = track;
            }
        }
    }
}

/*
 * Media formats a source can declare or have inferred from its extension.
 */
package com.longtailvideo.jwplayer.media.playlists;

public enum MediaType {
    HLS,
    MP4,
    @Deprecated M3U8,
    ISM,
    MPD,
    AAC,
    MP3,
    WEBM,
    MPEG;

}

package com.longtailvideo.jwplayer.media.captions;

/**
 * Describes available caption kinds.
 */
public enum CaptionType {
    /**
     * Typical subtitled captions.
     */
    CAPTIONS,

    /**
     * Chapter markers.
     */
    CHAPTERS,

    /**
     * Image thumbnails.
     */
    THUMBNAILS
}

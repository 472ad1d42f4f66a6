package com.longtailvideo.jwplayer.media.adaptive;

import android.support.annotation.NonNull;

/**
 * Represents the quality of the video being played in addition to containing
 * other related data which explain the circumstance in which quality changed.
 *
 */
public final class VisualQuality {
    private final Mode mode;
    private final Reason reason;
    private final QualityLevel qualityLevel;

    /**
     * The fields are fixed at construction. Only qualityLevel is marked non-null, and none of the
     * arguments are checked.
     */
    public VisualQuality(Mode mode, Reason reason, @NonNull QualityLevel qualityLevel) {
        this.mode = mode;
        this.reason = reason;
        this.qualityLevel = qualityLevel;
    }

    public enum Reason {
        INITIAL,
        AUTO,
        API,
        UNKNOWN
    }

    /** Possible values for current visual quality mode */
    public enum Mode {
        AUTO,
        MANUAL
    }

    /**
     * Returns the current visual quality mode for the video being played.
     *
     * @return The current visual quality mode.
     */
    public final Mode getMode() {
        return mode;
    }

    /** The reason for the visual quality change. */
    public final Reason getReason() {
        return reason;
    }

    /** Returns the current quality level of the video which is being played. */
    @NonNull
    public final QualityLevel getQualityLevel() {
        return qualityLevel;
    }
}

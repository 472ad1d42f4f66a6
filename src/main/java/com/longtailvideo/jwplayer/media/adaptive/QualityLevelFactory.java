/*
 * Static builders for QualityLevel that fix which position fields are set. The auto and simple
 * builders leave playlist position and track index at NO_VALUE, and the HLS builders set only the
 * playlist position; no builder sets a track index. The variants without a label pass null, so
 * toString derives the text from height or bitrate.
 */
package com.longtailvideo.jwplayer.media.adaptive;

public class QualityLevelFactory {

    /**
     * Bitrate, size and both positions are NO_VALUE; only the label is "Auto".
     */
    public static QualityLevel constructAutoQualityLevel() {
        return new QualityLevel(QualityLevel.NO_VALUE, QualityLevel.NO_VALUE, QualityLevel.NO_VALUE
                , QualityLevel.AUTO_LABEL, QualityLevel.NO_VALUE, QualityLevel.NO_VALUE);
    }

    public static QualityLevel constructSimpleQualityLevel(int width, int height,
            int bitrate) {
        return constructSimpleQualityLevelLabel(width, height, bitrate, null);
    }

    public static QualityLevel constructSimpleQualityLevelLabel(int width, int height,
            int bitrate, String label) {
        return new QualityLevel(width, height, bitrate, label,
                        QualityLevel.NO_VALUE, QualityLevel.NO_VALUE);
    }

    public static QualityLevel constructHlsQualityLevel(int width, int height,
            int bitrate, int playlistPosition) {
        return constructHlsQualityLevelLabel(width, height, bitrate, playlistPosition, null);
    }

    public static QualityLevel constructHlsQualityLevelLabel(int width, int height,
            int bitrate, int playlistPosition, String label) {
        return new QualityLevel(width, height, bitrate, label, playlistPosition,
                        QualityLevel.NO_VALUE);
    }
}

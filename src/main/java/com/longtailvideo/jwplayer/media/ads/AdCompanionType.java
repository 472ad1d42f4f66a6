/*
 * Kinds of companion ad resource: static, iframe or HTML.
 */
package com.longtailvideo.jwplayer.media.ads;

public enum AdCompanionType {
    STATIC, IFRAME, HTML
}

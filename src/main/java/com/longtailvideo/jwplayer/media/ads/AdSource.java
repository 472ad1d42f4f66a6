/*
 * Ad clients that parsing recognises; the alias GOOGIMA is mapped to IMA before valueOf.
 */
package com.longtailvideo.jwplayer.media.ads;

public enum AdSource {
    VAST, IMA
}

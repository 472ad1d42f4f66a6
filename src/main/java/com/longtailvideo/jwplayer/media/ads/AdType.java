/*
 * Whether an ad break is linear or nonlinear; AdBreak falls back to LINEAR.
 */
package com.longtailvideo.jwplayer.media.ads;

public enum AdType {
    LINEAR, NONLINEAR;
}

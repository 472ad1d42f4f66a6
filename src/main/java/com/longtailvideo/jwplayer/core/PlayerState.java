package com.longtailvideo.jwplayer.core;

/***
 * States the player can be in.
 *
 */
public enum PlayerState
{
    IDLE, BUFFERING, PLAYING, PAUSED
}

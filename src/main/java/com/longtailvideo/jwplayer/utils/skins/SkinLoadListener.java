package com.longtailvideo.jwplayer.utils.skins;

/**
 * Receives a downloaded skin: its name and its CSS, both null when the download failed.
 */
public interface SkinLoadListener
{
    void injectSkin(String skinName, String css);
}

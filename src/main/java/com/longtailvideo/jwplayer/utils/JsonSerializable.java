package com.longtailvideo.jwplayer.utils;

import org.json.JSONObject;

/**
 * An object that writes itself as JSON for the page.
 */
public interface JsonSerializable
{
    JSONObject toJson();
}

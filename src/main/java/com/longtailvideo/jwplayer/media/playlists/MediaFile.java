/*
 * Wraps one media file address, built directly or read from the "file" key of a JSON object; a
 * null object yields an instance with no file.
 */
package com.longtailvideo.jwplayer.media.playlists;

import android.support.annotation.Nullable;

import org.json.JSONObject;

public class MediaFile {
    @Nullable
    private String file;

    public MediaFile(String file) {
        this.file = file;
    }

    public static MediaFile fromJson(JSONObject json) {
        if (json == null) {
            return new MediaFile(null);
        } else {
            String file = json.optString("file");
            return new MediaFile(file);
        }
    }

    @Nullable
    public String getFile() {
        return file;
    }

}

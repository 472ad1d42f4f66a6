// Stand-in for the Cast framework's RemoteMediaClient: records the media handed to the (absent) cast device.
package com.google.android.gms.cast.framework.media;

import com.google.android.gms.cast.MediaInfo;

public class RemoteMediaClient {

    private MediaInfo mediaInfo;
    private boolean playing;
    private long position;

    public synchronized void load(MediaInfo mediaInfo, boolean autoplay, long playPosition) {
        this.mediaInfo = mediaInfo;
        this.playing = autoplay;
        this.position = playPosition;
    }
}

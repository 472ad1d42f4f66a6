// Stand-in for the IMA SDK's VideoProgressUpdate: a content position and duration in milliseconds.
package com.google.ads.interactivemedia.v3.api.player;

public final class VideoProgressUpdate
{
    private final long currentTimeMs;
    private final long durationMs;

    public VideoProgressUpdate(long currentTimeMs, long durationMs)
    {
        this.currentTimeMs = currentTimeMs;
        this.durationMs = durationMs;
    }

    public long getCurrentTimeMs()
    {
        return currentTimeMs;
    }

    public long getDurationMs()
    {
        return durationMs;
    }
}

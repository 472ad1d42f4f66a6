// Replacement for ExoPlayer v1's Id3Frame: an ID3 frame and its id.
package com.google.android.exoplayer.metadata.id3;

public abstract class Id3Frame
{
    public final String id;

    protected Id3Frame(String id)
    {
        this.id = id;
    }
}

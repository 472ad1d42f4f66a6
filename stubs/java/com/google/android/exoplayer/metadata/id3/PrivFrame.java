// Replacement for ExoPlayer v1's PrivFrame: a private frame, its owner and data.
package com.google.android.exoplayer.metadata.id3;

public final class PrivFrame extends Id3Frame
{
    public final String owner;
    public final byte[] privateData;

    public PrivFrame(String owner, byte[] privateData)
    {
        super("PRIV");
        this.owner = owner;
        this.privateData = privateData;
    }
}

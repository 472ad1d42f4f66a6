// Stand-in for the IMA SDK's ContentProgressProvider: reports how far the content has played.
package com.google.ads.interactivemedia.v3.api.player;

public interface ContentProgressProvider
{
    VideoProgressUpdate getContentProgress();
}

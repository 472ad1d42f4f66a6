// Stand-in for the IMA SDK's AdsManager: plays the loaded ads (this build's loader never loads any).
package com.google.ads.interactivemedia.v3.api;

public interface AdsManager
{
    void addAdEventListener(AdEvent.AdEventListener listener);

    void removeAdEventListener(AdEvent.AdEventListener listener);

    void addAdErrorListener(AdErrorEvent.AdErrorListener listener);

    void removeAdErrorListener(AdErrorEvent.AdErrorListener listener);

    void init();

    void start();

    void destroy();
}

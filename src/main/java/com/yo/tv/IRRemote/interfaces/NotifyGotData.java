package com.yo.tv.IRRemote.interfaces;

/**
 * Defines a generic interface to notify when data becomes available at some point in the future
 * @param <T> the type of the delivered data
 */
public interface NotifyGotData<T> {
    /**
     * DownloadIRCodes calls this from the worker thread that did the download.
     */
    void execute(T data);
}

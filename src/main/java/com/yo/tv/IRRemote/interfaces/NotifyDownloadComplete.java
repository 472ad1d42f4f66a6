package com.yo.tv.IRRemote.interfaces;

/**
 * Defines the interface of what a caller is expecting for returned information from an asynch operation
 */
public interface NotifyDownloadComplete {
    /**
     * fetchIRPatterns always passes a JsonPayload holding the response body.
     */
    void onSuccess(Object result);
    void onFailure(String message);
}

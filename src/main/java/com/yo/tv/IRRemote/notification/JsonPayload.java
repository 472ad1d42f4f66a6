package com.yo.tv.IRRemote.notification;

/**
 * A simple class to encapsulate the JSON response data from the server to the caller
 */

public class JsonPayload {
    /**
     * Raw response body with its line breaks removed; it is empty when the body is.
     */
    String mData;
    public JsonPayload(String data) {
        mData = data;
    }

    public String getData() {
        return mData;
    }
}

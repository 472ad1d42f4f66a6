/*
 * Unchecked exception for advertising configuration errors, such as setting a text or skip option
 * the IMA client does not allow.
 */
package com.longtailvideo.jwplayer.media.ads;

public class AdvertisingException extends RuntimeException {
    public AdvertisingException() {
    }

    public AdvertisingException(String detailMessage) {
        super(detailMessage);
    }

    public AdvertisingException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public AdvertisingException(Throwable throwable) {
        super(throwable);
    }
}

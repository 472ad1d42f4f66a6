/*
 * AssertionError subtype for failed license checks, passing its detail object straight to
 * AssertionError.
 */
package com.longtailvideo.jwplayer.license.features;

public final class LicenseAssertionError extends AssertionError {
    public LicenseAssertionError(Object detailMessage) {
        super(detailMessage);
    }
}

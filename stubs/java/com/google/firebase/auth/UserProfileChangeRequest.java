// Stand-in for Firebase Auth's UserProfileChangeRequest: a new display name and/or photo for the signed-in user.
package com.google.firebase.auth;

import android.net.Uri;

/**
 * Keeps the requested name and photo, with flags telling a field set to null from one never set;
 * unlike Firebase's class, this stub has no public getters.
 */
public class UserProfileChangeRequest {

    final String displayName;
    final boolean hasDisplayName;
    final Uri photoUri;
    final boolean hasPhotoUri;

    private UserProfileChangeRequest(Builder builder) {
        displayName = builder.displayName;
        hasDisplayName = builder.hasDisplayName;
        photoUri = builder.photoUri;
        hasPhotoUri = builder.hasPhotoUri;
    }

    public static class Builder {

        private String displayName;
        private boolean hasDisplayName;
        private Uri photoUri;
        private boolean hasPhotoUri;

        public Builder setDisplayName(String displayName) {
            this.displayName = displayName;
            hasDisplayName = true;
            return this;
        }

        public Builder setPhotoUri(Uri photoUri) {
            this.photoUri = photoUri;
            hasPhotoUri = true;
            return this;
        }

        public UserProfileChangeRequest build() {
            return new UserProfileChangeRequest(this);
        }
    }
}

// Stand-in for Firebase Auth's AuthCredential: a provider's proof of identity that an account can be signed in with or linked to.
package com.google.firebase.auth;

public class AuthCredential {

    final String provider;
    final String identity;

    AuthCredential(String provider, String identity) {
        this.provider = provider;
        this.identity = identity;
    }

    /**
     * What an account is recognised by: the provider and who it vouches for.
     */
    String linkKey() {
        return provider + ":" + identity;
    }
}

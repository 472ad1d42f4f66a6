// Stand-in for Firebase Auth's EmailAuthProvider: makes an e-mail and password credential.
package com.google.firebase.auth;

public class EmailAuthProvider {

    private EmailAuthProvider() {
    }

    public static AuthCredential getCredential(String email, String password) {
        return new EmailCredential(email, password);
    }

    static final class EmailCredential extends AuthCredential {

        final String email;

        EmailCredential(String email, String password) {
            super("password", email);
            this.email = email;
        }
    }
}

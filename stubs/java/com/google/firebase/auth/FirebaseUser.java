// Stand-in for Firebase Auth's FirebaseUser: an account in the in-process sign-in stand-in, with its profile and linked credentials.
package com.google.firebase.auth;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseUser {

    private final FirebaseAuth auth;
    private final String uid;
    private String displayName;
    private String email;
    private Uri photoUrl;

    FirebaseUser(FirebaseAuth auth, String uid) {
        this.auth = auth;
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getEmail() {
        return email;
    }

    public Uri getPhotoUrl() {
        return photoUrl;
    }

    public Task<Void> updateProfile(UserProfileChangeRequest request) {
        synchronized (auth) {
            if (request.hasDisplayName) {
                displayName = request.displayName;
            }
            if (request.hasPhotoUri) {
                photoUrl = request.photoUri;
            }
        }
        return Tasks.forResult(null);
    }

    public Task<Void> updateEmail(String email) {
        synchronized (auth) {
            // Any string is stored with no format check, while Firebase rejects a badly formatted
            // address.
            this.email = email;
        }
        return Tasks.forResult(null);
    }

    /**
     * Fails when the credential already belongs to another account.
     */
    public Task<AuthResult> linkWithCredential(AuthCredential credential) {
        synchronized (auth) {
            FirebaseUser owner = auth.ownerOf(credential);
            if (owner != null && owner != this) {
                // This fails with IllegalStateException, while Firebase fails with
                // FirebaseAuthUserCollisionException.
                return Tasks.forException(new IllegalStateException(
                        "This credential is already associated with a different user account."));
            }
            auth.link(credential, this);
            if (credential instanceof EmailAuthProvider.EmailCredential) {
                email = ((EmailAuthProvider.EmailCredential) credential).email;
            }
        }
        return Tasks.forResult(new AuthResult(this));
    }

    public Task<Void> delete() {
        auth.deleteUser(this);
        return Tasks.forResult(null);
    }
}

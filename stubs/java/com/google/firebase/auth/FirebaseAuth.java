// Stand-in for Firebase Auth: signs in in-process (custom token or linked credential) and keeps the current user; no sign-in server is reached.
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONObject;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class FirebaseAuth {

    public interface AuthStateListener {

        void onAuthStateChanged(@NonNull FirebaseAuth firebaseAuth);
    }

    private static FirebaseAuth instance;

    private FirebaseUser currentUser;
    /** Accounts by their credential (custom token users by their token). */
    private final Map<String, FirebaseUser> accounts = new HashMap<String, FirebaseUser>();
    private final List<AuthStateListener> listeners = new ArrayList<AuthStateListener>();

    private FirebaseAuth() {
    }

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /**
     * Signs in the account the token's uid claim names (a JWT's payload), created at its first
     * sign-in; a token that is no JWT stands for itself.
     */
    public Task<AuthResult> signInWithCustomToken(String token) {
        if (token == null || token.length() == 0) {
            return Tasks.forException(new IllegalArgumentException("The custom token is empty"));
        }
        FirebaseUser user;
        synchronized (this) {
            // The uid claim is read without checking the token's signature, while Firebase
            // validates custom tokens on its servers, so any unsigned JWT naming a uid signs in
            // that uid.
            String uid = uidClaim(token);
            AuthCredential credential = new AuthCredential("custom", uid != null ? uid : token);
            user = accounts.get(credential.linkKey());
            if (user == null) {
                user = new FirebaseUser(this, uid != null ? uid
                        : UUID.nameUUIDFromBytes(token.getBytes(Charset.forName("UTF-8"))).toString());
                link(credential, user);
            }
        }
        setCurrentUser(user);
        // The Task is already complete when it is returned, unlike the SDK's, which completes
        // after a server round trip.
        return Tasks.forResult(new AuthResult(user));
    }

    /**
     * Signs in the account the credential is linked to, or a new account linked to it.
     */
    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        FirebaseUser user;
        synchronized (this) {
            // Link keys use the raw credential value, so a new Facebook access token for the same
            // person makes a new account here, while Firebase resolves the token to the Facebook
            // user.
            user = accounts.get(credential.linkKey());
            if (user == null) {
                user = new FirebaseUser(this, UUID.randomUUID().toString());
            }
        }
        Task<AuthResult> result = user.linkWithCredential(credential);
        setCurrentUser(user);
        return result;
    }

    private static String uidClaim(String token) {
        String[] parts = token.split("\\.");
        if (parts.length < 2) {
            return null;
        }
        try {
            String payload = new String(Base64.decode(parts[1], Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP),
                    Charset.forName("UTF-8"));
            return new JSONObject(payload).optString("uid", null);
        } catch (Exception e) {
            return null;
        }
    }

    public void signOut() {
        setCurrentUser(null);
    }

    /**
     * The listener is told the current state at once, and again at each sign-in and sign-out.
     */
    public void addAuthStateListener(@NonNull final AuthStateListener listener) {
        synchronized (this) {
            listeners.add(listener);
        }
        post(listener);
    }

    public synchronized void removeAuthStateListener(@NonNull AuthStateListener listener) {
        listeners.remove(listener);
    }

    synchronized FirebaseUser ownerOf(AuthCredential credential) {
        return accounts.get(credential.linkKey());
    }

    synchronized void link(AuthCredential credential, FirebaseUser user) {
        accounts.put(credential.linkKey(), user);
    }

    void deleteUser(FirebaseUser user) {
        boolean wasCurrent;
        synchronized (this) {
            Iterator<FirebaseUser> iterator = accounts.values().iterator();
            while (iterator.hasNext()) {
                if (iterator.next() == user) {
                    iterator.remove();
                }
            }
            wasCurrent = currentUser == user;
        }
        if (wasCurrent) {
            setCurrentUser(null);
        }
    }

    private void setCurrentUser(FirebaseUser user) {
        List<AuthStateListener> toTell;
        synchronized (this) {
            if (currentUser == user) {
                return;
            }
            currentUser = user;
            toTell = new ArrayList<AuthStateListener>(listeners);
        }
        for (AuthStateListener listener : toTell) {
            post(listener);
        }
    }

    private void post(final AuthStateListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                boolean registered;
                synchronized (FirebaseAuth.this) {
                    registered = listeners.contains(listener);
                }
                if (registered) {
                    listener.onAuthStateChanged(FirebaseAuth.this);
                }
            }
        });
    }
}

// Replacement for the Firebase Realtime Database DatabaseReference: a location in the in-process tree that can be written, pushed to and updated in a transaction.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.security.SecureRandom;

public class DatabaseReference extends Query {

    /** Ascending in ASCII order, so keys made later sort after earlier ones. */
    private static final String KEY_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static final SecureRandom RANDOM = new SecureRandom();
    private static long lastKeyTime;
    private static long keySequence;

    DatabaseReference(Repo repo, String path) {
        super(repo, path);
    }

    public DatabaseReference child(String pathString) {
        String childPath = Repo.normalize(pathString);
        if (childPath.length() == 0) {
            return this;
        }
        return new DatabaseReference(repo, path.length() == 0 ? childPath : path + "/" + childPath);
    }

    /**
     * A child under a new unique key. Keys sort in the order they were made.
     */
    public DatabaseReference push() {
        return child(nextKey());
    }

    /**
     * The last part of the path; null for the root.
     */
    public String getKey() {
        if (path.length() == 0) {
            return null;
        }
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public Task<Void> setValue(Object value) {
        repo.write(path, ValueMapper.toTree(value));
        return Tasks.forResult(null);
    }

    public Task<Void> removeValue() {
        repo.write(path, null);
        return Tasks.forResult(null);
    }

    public void runTransaction(Transaction.Handler handler) {
        repo.runTransaction(this, handler);
    }

    @Override
    public String toString() {
        return "/" + path;
    }

    /**
     * 8 characters of milliseconds, then a 6-character sequence for keys made in the same
     * millisecond, then 6 random characters.
     */
    private static synchronized String nextKey() {
        long now = Math.max(System.currentTimeMillis(), lastKeyTime);
        if (now == lastKeyTime) {
            keySequence++;
        } else {
            keySequence = 0;
            lastKeyTime = now;
        }
        StringBuilder key = new StringBuilder(20);
        appendDigits(key, now, 8);
        appendDigits(key, keySequence, 6);
        for (int i = 0; i < 6; i++) {
            key.append(KEY_CHARS.charAt(RANDOM.nextInt(64)));
        }
        return key.toString();
    }

    private static void appendDigits(StringBuilder out, long value, int count) {
        char[] digits = new char[count];
        for (int i = count - 1; i >= 0; i--) {
            digits[i] = KEY_CHARS.charAt((int) (value & 63));
            value >>>= 6;
        }
        out.append(digits);
    }
}

// Replacement for the Firebase Realtime Database DatabaseException: thrown when a value can't be written or mapped to a class.
package com.google.firebase.database;

public class DatabaseException extends RuntimeException {

    public DatabaseException(String message) {
        super(message);
    }

    public DatabaseException(String message, Throwable cause) {
        super(message, cause);
    }
}

// Replacement for the Firebase Realtime Database Transaction: the handler a read-modify-write runs through and its result.
package com.google.firebase.database;

public class Transaction {

    public interface Handler {

        Result doTransaction(MutableData currentData);

        void onComplete(DatabaseError databaseError, boolean committed, DataSnapshot currentData);
    }

    public static class Result {

        final boolean success;
        final Object data;

        private Result(boolean success, Object data) {
            this.success = success;
            this.data = data;
        }
    }

    public static Result success(MutableData resultData) {
        return new Result(true, resultData.getTree());
    }
}

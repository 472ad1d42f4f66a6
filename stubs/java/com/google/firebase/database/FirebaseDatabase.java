// Replacement for the Firebase Realtime Database entry point: one in-process data tree for the app, reached through references;
// it starts from the tree the database's address (the app's firebase_database_url setting) serves.
package com.google.firebase.database;

import android.content.Context;

public class FirebaseDatabase {

    private static FirebaseDatabase instance;

    private final Repo repo = new Repo();

    private FirebaseDatabase() {
        repo.load(databaseUrl());
    }

    /**
     * The address the app's configuration gives the database (string firebase_database_url, as
     * the Google services configuration names it), or null.
     */
    private static String databaseUrl() {
        try {
            Context context = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            int id = context.getResources().getIdentifier("firebase_database_url", "string", context.getPackageName());
            return id == 0 ? null : context.getString(id);
        } catch (Exception e) {
            return null;
        }
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(repo, "");
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(repo, Repo.normalize(path));
    }
}

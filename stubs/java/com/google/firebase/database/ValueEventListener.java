// Replacement for the Firebase Realtime Database ValueEventListener: told the whole value of a location or query each time it changes.
package com.google.firebase.database;

public interface ValueEventListener {

    void onDataChange(DataSnapshot dataSnapshot);

    void onCancelled(DatabaseError databaseError);
}

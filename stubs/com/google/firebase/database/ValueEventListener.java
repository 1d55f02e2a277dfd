// Stand-in for Firebase Realtime Database: one in-memory tree per process (see FirebaseDatabase).
// Listeners are called on the main thread.
package com.google.firebase.database;

public interface ValueEventListener {

	void onDataChange(DataSnapshot snapshot);

	void onCancelled(DatabaseError error);
}

// Stand-in for Firebase Realtime Database: one in-memory tree per process (see FirebaseDatabase).
// A subclass names the wanted type, e.g. new GenericTypeIndicator<List<Tile>>(){}, and
// DataSnapshot.getValue reads it from the subclass's generic superclass.
package com.google.firebase.database;

public abstract class GenericTypeIndicator<T> {
}

// Stand-in for Firebase Realtime Database: one in-memory tree per process (see FirebaseDatabase).
// The in-memory tree never refuses a read, so no listener is ever cancelled with one of these.
package com.google.firebase.database;

public class DatabaseError {

	private final String message;

	DatabaseError(String message) {
		this.message = message;
	}

	public DatabaseException toException() {
		return new DatabaseException("Firebase Database error: " + message);
	}
}

// Stand-in for Firebase Realtime Database: one in-memory tree per process (see FirebaseDatabase).
// Thrown for a bad path or a value that cannot be mapped to or from the tree.
package com.google.firebase.database;

public class DatabaseException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public DatabaseException(String message) {
		super(message);
	}

	public DatabaseException(String message, Throwable cause) {
		super(message, cause);
	}
}

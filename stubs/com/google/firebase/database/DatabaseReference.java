// Stand-in for Firebase Realtime Database: one in-memory tree per process (see FirebaseDatabase).
// A reference is a path in that tree; writes change the tree at once and listeners hear of them on
// the main thread.
package com.google.firebase.database;

import java.util.List;

public class DatabaseReference {

	private final FirebaseDatabase database;
	private final List<String> path;

	DatabaseReference(FirebaseDatabase database, List<String> path) {
		this.database = database;
		this.path = path;
	}

	public DatabaseReference child(String pathString) {
		return new DatabaseReference(database, FirebaseDatabase.parsePath(path, pathString));
	}

	/**
	 * A new child with a unique key; keys made later sort after earlier ones.
	 */
	public DatabaseReference push() {
		return child(database.nextPushKey());
	}

	/**
	 * The last part of the path; null for the root.
	 */
	public String getKey() {
		return path.isEmpty() ? null : path.get(path.size() - 1);
	}

	/**
	 * Strings, numbers, booleans, lists (children "0", "1", ...), maps and beans (public getters and
	 * fields) are stored; null removes the value.
	 */
	public void setValue(Object value) {
		database.write(path, ValueMapper.toNode(value));
	}

	public void removeValue() {
		database.write(path, null);
	}

	public ValueEventListener addValueEventListener(ValueEventListener listener) {
		database.listen(path, listener, false);
		return listener;
	}

	public void addListenerForSingleValueEvent(ValueEventListener listener) {
		database.listen(path, listener, true);
	}

	public void removeEventListener(ValueEventListener listener) {
		database.unlisten(path, listener);
	}
}

// Stand-in for Firebase Realtime Database: one in-memory tree per process. Paths, children, push
// keys, set and remove work on that tree, value listeners hear every change at or below their path,
// and all callbacks are posted to the main thread. Nothing is sent anywhere.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

public class FirebaseDatabase {

	private static FirebaseDatabase instance;

	/**
	 * Orders keys as the service does: keys that read as 32-bit integers first, by number, then
	 * the others as strings. So list children "0", "1", ... "10" stay in index order.
	 */
	static final Comparator<String> KEY_ORDER = new Comparator<String>() {
		@Override
		public int compare(String a, String b) {
			Integer ia = parseKey(a), ib = parseKey(b);
			if (ia != null && ib != null) {
				int c = Integer.compare(ia, ib);
				return c != 0 ? c : Integer.compare(a.length(), b.length());
			}
			if (ia != null) return -1;
			if (ib != null) return 1;
			return a.compareTo(b);
		}
	};

	private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";

	/**
	 * The tree: null when empty, a leaf (String, Long, Double, Boolean) or a TreeMap of children in
	 * KEY_ORDER. Maps are never changed once stored; a write copies the maps along its path, so
	 * snapshots can keep the nodes they were given.
	 */
	private Object root;
	private final List<Registration> registrations = new ArrayList<Registration>();
	private final Random random = new Random();
	private long lastPushTime;
	private final int[] lastRandomChars = new int[12];

	public static synchronized FirebaseDatabase getInstance() {
		if (instance == null) {
			instance = new FirebaseDatabase();
		}
		return instance;
	}

	private FirebaseDatabase() {
	}

	public DatabaseReference getReference(String path) {
		return new DatabaseReference(this, parsePath(Collections.<String>emptyList(), path));
	}

	static List<String> parsePath(List<String> base, String path) {
		if (path == null) {
			throw new NullPointerException("Can't pass null for argument 'pathString'");
		}
		List<String> result = new ArrayList<String>(base);
		for (String key : path.split("/")) {
			if (key.isEmpty()) continue;
			for (char c : key.toCharArray()) {
				if (c == '.' || c == '#' || c == '$' || c == '[' || c == ']' || c < 32 || c == 127) {
					throw new DatabaseException("Invalid Firebase Database path: " + path
							+ ". Firebase Database paths must not contain '.', '#', '$', '[', or ']'");
				}
			}
			result.add(key);
		}
		return result;
	}

	private static Integer parseKey(String key) {
		if (key.isEmpty() || key.length() > 11 || key.charAt(0) == '+') return null;
		try {
			long n = Long.parseLong(key);
			return (n < Integer.MIN_VALUE || n > Integer.MAX_VALUE) ? null : (int) n;
		} catch (NumberFormatException e) {
			return null;
		}
	}

	static Object nodeAt(Object node, List<String> path) {
		for (String key : path) {
			if (!(node instanceof Map)) return null;
			node = ((Map<?, ?>) node).get(key);
		}
		return node;
	}

	synchronized Object read(List<String> path) {
		return nodeAt(root, path);
	}

	/**
	 * Stores node (null removes) at path, drops maps left empty, then tells every value listener
	 * on, above or below the path whose data changed.
	 */
	synchronized void write(List<String> path, Object node) {
		Object oldRoot = root;
		root = put(root, path, 0, node);
		for (Registration r : registrations) {
			if (r.once || !related(r.path, path)) continue;
			Object before = nodeAt(oldRoot, r.path);
			Object after = nodeAt(root, r.path);
			if (before == null ? after != null : !before.equals(after)) {
				deliver(r, after);
			}
		}
	}

	private static Object put(Object node, List<String> path, int index, Object value) {
		if (index == path.size()) return value;
		// Removing below a leaf leaves the leaf as it is.
		if (value == null && !(node instanceof Map)) return node;
		TreeMap<String, Object> children = new TreeMap<String, Object>(KEY_ORDER);
		if (node instanceof Map) {
			@SuppressWarnings("unchecked")
			Map<String, Object> old = (Map<String, Object>) node;
			children.putAll(old);
		}
		String key = path.get(index);
		Object child = put(children.get(key), path, index + 1, value);
		if (child == null) {
			children.remove(key);
		} else {
			children.put(key, child);
		}
		return children.isEmpty() ? null : children;
	}

	private static boolean related(List<String> a, List<String> b) {
		int n = Math.min(a.size(), b.size());
		return a.subList(0, n).equals(b.subList(0, n));
	}

	/**
	 * A value listener first hears the data as it is now; a single-value listener hears the data
	 * as it is when its callback runs, once.
	 */
	synchronized void listen(List<String> path, ValueEventListener listener, boolean once) {
		Registration r = new Registration(path, listener, once);
		registrations.add(r);
		if (once) {
			deliver(r, null);
		} else {
			deliver(r, nodeAt(root, path));
		}
	}

	synchronized void unlisten(List<String> path, ValueEventListener listener) {
		for (int i = registrations.size() - 1; i >= 0; i--) {
			Registration r = registrations.get(i);
			if (r.listener == listener && r.path.equals(path)) {
				r.active = false;
				registrations.remove(i);
			}
		}
	}

	private void deliver(final Registration r, final Object node) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				DataSnapshot snapshot;
				synchronized (FirebaseDatabase.this) {
					if (!r.active) return;
					if (r.once) {
						unlisten(r.path, r.listener);
						snapshot = new DataSnapshot(read(r.path));
					} else {
						snapshot = new DataSnapshot(node);
					}
				}
				r.listener.onDataChange(snapshot);
			}
		});
	}

	/**
	 * Push keys as the service makes them: 8 characters of milliseconds then 12 random ones, bumped
	 * by one within the same millisecond, so keys sort in creation order.
	 */
	synchronized String nextPushKey() {
		long now = System.currentTimeMillis();
		boolean sameTime = now <= lastPushTime;
		if (!sameTime) lastPushTime = now;
		char[] key = new char[20];
		long time = lastPushTime;
		for (int i = 7; i >= 0; i--) {
			key[i] = PUSH_CHARS.charAt((int) (time % 64));
			time /= 64;
		}
		if (!sameTime) {
			for (int i = 0; i < 12; i++) lastRandomChars[i] = random.nextInt(64);
		} else {
			int i = 11;
			for (; i >= 0 && lastRandomChars[i] == 63; i--) lastRandomChars[i] = 0;
			if (i < 0) {
				// all 12 random characters were used up in this millisecond: move to the next one
				lastPushTime++;
				Arrays.fill(lastRandomChars, 0);
				return nextPushKey();
			}
			lastRandomChars[i]++;
		}
		for (int i = 0; i < 12; i++) key[8 + i] = PUSH_CHARS.charAt(lastRandomChars[i]);
		return new String(key);
	}

	private static class Registration {
		final List<String> path;
		final ValueEventListener listener;
		final boolean once;
		boolean active = true;

		Registration(List<String> path, ValueEventListener listener, boolean once) {
			this.path = path;
			this.listener = listener;
			this.once = once;
		}
	}
}

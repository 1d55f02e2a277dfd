// Stand-in for Firebase Realtime Database: one in-memory tree per process (see FirebaseDatabase).
// A snapshot holds the data at one path as it was when the event was raised.
package com.google.firebase.database;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {

	/** null, a leaf, or a map of children in key order; never changed after the write that made it */
	private final Object node;

	DataSnapshot(Object node) {
		this.node = node;
	}

	/**
	 * Plain Java data: String, Long (whole numbers), Double, Boolean, a List for children "0".."n",
	 * else a Map; null when there is no data.
	 */
	public Object getValue() {
		return ValueMapper.toPlain(node);
	}

	public <T> T getValue(Class<T> valueType) {
		return ValueMapper.fromPlain(ValueMapper.toPlain(node), valueType);
	}

	public <T> T getValue(GenericTypeIndicator<T> t) {
		Type type = t.getClass().getGenericSuperclass();
		if (!(type instanceof ParameterizedType)) {
			throw new DatabaseException("Not a direct subclass of GenericTypeIndicator: " + type);
		}
		return ValueMapper.fromPlain(ValueMapper.toPlain(node), ((ParameterizedType) type).getActualTypeArguments()[0]);
	}

	public DataSnapshot child(String path) {
		List<String> relative = FirebaseDatabase.parsePath(new ArrayList<String>(), path);
		return new DataSnapshot(FirebaseDatabase.nodeAt(node, relative));
	}

	/**
	 * The direct children in key order; none for a leaf or no data.
	 */
	public Iterable<DataSnapshot> getChildren() {
		List<DataSnapshot> children = new ArrayList<DataSnapshot>();
		if (node instanceof Map) {
			for (Object child : ((Map<?, ?>) node).values()) {
				children.add(new DataSnapshot(child));
			}
		}
		return children;
	}
}

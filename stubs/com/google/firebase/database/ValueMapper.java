// Stand-in for Firebase Realtime Database: one in-memory tree per process (see FirebaseDatabase).
// Maps Java values to tree nodes and back the way the service's client does: numbers are stored
// as Long or Double, lists become children "0", "1", ..., maps and beans become children named by
// key or property (public getters and fields; setters, or the field, on the way back).
package com.google.firebase.database;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

class ValueMapper {

	private ValueMapper() {
	}

	/**
	 * A Java value as a tree node: null, a leaf or a TreeMap of children. Empty lists, maps and
	 * beans give null, as the service keeps no empty nodes.
	 */
	static Object toNode(Object value) {
		if (value == null || value instanceof String || value instanceof Boolean) {
			return value;
		}
		if (value instanceof Double || value instanceof Float) {
			return ((Number) value).doubleValue();
		}
		if (value instanceof Number) {
			return ((Number) value).longValue();
		}
		if (value.getClass().isArray()) {
			throw new DatabaseException("Serializing Arrays is not supported, please use Lists instead");
		}
		TreeMap<String, Object> children = new TreeMap<String, Object>(FirebaseDatabase.KEY_ORDER);
		if (value instanceof List) {
			List<?> list = (List<?>) value;
			for (int i = 0; i < list.size(); i++) {
				putChild(children, String.valueOf(i), toNode(list.get(i)));
			}
		} else if (value instanceof Collection) {
			throw new DatabaseException("Serializing Collections is not supported, please use Lists instead");
		} else if (value instanceof Map) {
			for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
				if (!(entry.getKey() instanceof String)) {
					throw new DatabaseException("Maps with non-string keys are not supported");
				}
				String key = (String) entry.getKey();
				FirebaseDatabase.parsePath(new ArrayList<String>(), key);
				putChild(children, key, toNode(entry.getValue()));
			}
		} else {
			Class<?> type = value.getClass();
			try {
				for (Method getter : type.getMethods()) {
					String name = getterProperty(getter);
					if (name != null) {
						putChild(children, name, toNode(getter.invoke(value)));
					}
				}
				for (Field field : type.getFields()) {
					if (isProperty(field)) {
						putChild(children, field.getName(), toNode(field.get(value)));
					}
				}
			} catch (ReflectiveOperationException e) {
				throw new DatabaseException("Could not serialize object of type " + type.getName(), e);
			}
		}
		return children.isEmpty() ? null : children;
	}

	private static void putChild(Map<String, Object> children, String key, Object node) {
		if (node != null) {
			children.put(key, node);
		}
	}

	/**
	 * A node as plain Java data. Children whose keys are all whole numbers from 0, with at most
	 * half of the indices up to the largest one missing, come back as a List (gaps as null), other
	 * children as a HashMap.
	 */
	static Object toPlain(Object node) {
		if (!(node instanceof Map)) {
			return node;
		}
		Map<String, Object> result = new HashMap<String, Object>();
		boolean allIndices = true;
		int maxIndex = 0;
		for (Map.Entry<?, ?> entry : ((Map<?, ?>) node).entrySet()) {
			String key = (String) entry.getKey();
			result.put(key, toPlain(entry.getValue()));
			if (allIndices) {
				Integer index = key.length() > 1 && key.charAt(0) == '0' ? null : parseIndex(key);
				if (index == null) {
					allIndices = false;
				} else {
					maxIndex = Math.max(maxIndex, index);
				}
			}
		}
		if (allIndices && maxIndex < 2 * result.size()) {
			List<Object> list = new ArrayList<Object>(maxIndex + 1);
			for (int i = 0; i <= maxIndex; i++) {
				list.add(result.get(String.valueOf(i)));
			}
			return list;
		}
		return result;
	}

	private static Integer parseIndex(String key) {
		if (key.isEmpty() || key.length() > 10) return null;
		for (char c : key.toCharArray()) {
			if (c < '0' || c > '9') return null;
		}
		long n = Long.parseLong(key);
		return n > Integer.MAX_VALUE ? null : (int) n;
	}

	/**
	 * Plain data (from toPlain) as the given type: a class (String, Long, Integer, Double,
	 * Boolean, a bean) or a List<...> / Map<String, ...>.
	 */
	@SuppressWarnings("unchecked")
	static <T> T fromPlain(Object plain, Type type) {
		if (plain == null) {
			return null;
		}
		if (type instanceof ParameterizedType) {
			ParameterizedType parameterized = (ParameterizedType) type;
			Class<?> raw = (Class<?>) parameterized.getRawType();
			Type[] arguments = parameterized.getActualTypeArguments();
			if (List.class.isAssignableFrom(raw)) {
				if (!(plain instanceof List)) {
					throw new DatabaseException("Expected a List while deserializing, but got a " + plain.getClass());
				}
				List<Object> list = new ArrayList<Object>();
				for (Object element : (List<?>) plain) {
					list.add(fromPlain(element, arguments[0]));
				}
				return (T) list;
			}
			if (Map.class.isAssignableFrom(raw)) {
				if (!String.class.equals(arguments[0])) {
					throw new DatabaseException("Only Maps with string keys are supported, but found Map with key type " + arguments[0]);
				}
				Map<String, Object> map = new HashMap<String, Object>();
				for (Map.Entry<String, Object> entry : asMap(plain, type).entrySet()) {
					map.put(entry.getKey(), fromPlain(entry.getValue(), arguments[1]));
				}
				return (T) map;
			}
			return (T) fromPlain(plain, raw);
		}
		if (type instanceof GenericArrayType || (type instanceof Class && ((Class<?>) type).isArray())) {
			throw new DatabaseException("Converting to Arrays is not supported, please use Lists instead");
		}
		if (!(type instanceof Class)) {
			// a type variable or wildcard: the plain value as it is
			return (T) plain;
		}
		Class<?> c = (Class<?>) type;
		if (c.isInstance(plain) && (c == Object.class || plain instanceof String || plain instanceof Boolean
				|| plain instanceof Number || plain instanceof List || plain instanceof Map)) {
			return (T) plain;
		}
		if (c == String.class) {
			throw cannotConvert(plain, "String");
		}
		if (c == Boolean.class || c == boolean.class) {
			if (!(plain instanceof Boolean)) throw cannotConvert(plain, "boolean");
			return (T) plain;
		}
		if (c == Integer.class || c == int.class) {
			double d = number(plain, "int");
			if (d < Integer.MIN_VALUE || d > Integer.MAX_VALUE) {
				throw new DatabaseException("Numeric value out of 32-bit integer range: " + plain);
			}
			return (T) Integer.valueOf(((Number) plain).intValue());
		}
		if (c == Long.class || c == long.class) {
			number(plain, "long");
			return (T) Long.valueOf(((Number) plain).longValue());
		}
		if (c == Double.class || c == double.class) {
			return (T) Double.valueOf(number(plain, "double"));
		}
		if (c.isPrimitive() || Number.class.isAssignableFrom(c) || c == Character.class) {
			throw new DatabaseException("Deserializing values to " + c.getName() + " is not supported");
		}
		if (List.class.isAssignableFrom(c) || Map.class.isAssignableFrom(c) || Collection.class.isAssignableFrom(c)) {
			throw cannotConvert(plain, c.getName());
		}
		return (T) toBean(asMap(plain, c), c);
	}

	private static <T> T toBean(Map<String, Object> values, Class<T> type) {
		try {
			Constructor<T> constructor = type.getDeclaredConstructor();
			constructor.setAccessible(true);
			T bean = constructor.newInstance();
			for (Map.Entry<String, Object> entry : values.entrySet()) {
				String name = entry.getKey();
				Method setter = setterFor(type, name);
				if (setter != null) {
					setter.invoke(bean, (Object) fromPlain(entry.getValue(), setter.getGenericParameterTypes()[0]));
					continue;
				}
				Field field = fieldFor(type, name);
				if (field != null) {
					field.setAccessible(true);
					field.set(bean, fromPlain(entry.getValue(), field.getGenericType()));
				}
				// a property with neither setter nor field is skipped, as the service's client does
			}
			return bean;
		} catch (NoSuchMethodException e) {
			throw new DatabaseException("Class " + type.getName() + " does not define a no-argument constructor.", e);
		} catch (ReflectiveOperationException e) {
			throw new DatabaseException("Could not deserialize object of type " + type.getName(), e);
		}
	}

	/**
	 * The public one-argument setter of a property; with several, the one taking the getter's type.
	 */
	private static Method setterFor(Class<?> type, String name) {
		Method found = null;
		for (Method method : type.getMethods()) {
			if (method.getName().startsWith("set") && method.getParameterTypes().length == 1
					&& method.getReturnType() == void.class && !Modifier.isStatic(method.getModifiers())
					&& method.getDeclaringClass() != Object.class && name.equals(propertyName(method.getName(), "set"))) {
				if (found == null || method.getParameterTypes()[0] == getterType(type, name)) {
					found = method;
				}
			}
		}
		return found;
	}

	private static Class<?> getterType(Class<?> type, String name) {
		for (Method method : type.getMethods()) {
			if (name.equals(getterProperty(method))) {
				return method.getReturnType();
			}
		}
		return null;
	}

	/**
	 * A public field of that name, or, for a property read through a getter, the declared field of
	 * that name in the class or a superclass.
	 */
	private static Field fieldFor(Class<?> type, String name) {
		for (Field field : type.getFields()) {
			if (isProperty(field) && field.getName().equals(name)) {
				return field;
			}
		}
		if (getterType(type, name) == null) {
			return null;
		}
		for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				if (field.getName().equals(name) && !Modifier.isStatic(field.getModifiers())
						&& !Modifier.isTransient(field.getModifiers())) {
					return field;
				}
			}
		}
		return null;
	}

	private static String getterProperty(Method method) {
		if (method.getParameterTypes().length != 0 || method.getReturnType() == void.class
				|| Modifier.isStatic(method.getModifiers()) || method.getDeclaringClass() == Object.class
				|| method.isBridge()) {
			return null;
		}
		String name = method.getName();
		if (name.startsWith("get") && name.length() > 3) return propertyName(name, "get");
		if (name.startsWith("is") && name.length() > 2) return propertyName(name, "is");
		return null;
	}

	/**
	 * getTileList gives tileList, getURL gives url: the leading capitals are lowered.
	 */
	private static String propertyName(String methodName, String prefix) {
		char[] chars = methodName.substring(prefix.length()).toCharArray();
		for (int i = 0; i < chars.length && Character.isUpperCase(chars[i]); i++) {
			chars[i] = Character.toLowerCase(chars[i]);
		}
		return new String(chars);
	}

	private static boolean isProperty(Field field) {
		int modifiers = field.getModifiers();
		return !Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers);
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> asMap(Object plain, Type type) {
		if (plain instanceof Map) {
			return (Map<String, Object>) plain;
		}
		throw cannotConvert(plain, type.toString());
	}

	private static double number(Object plain, String typeName) {
		if (!(plain instanceof Long || plain instanceof Double)) {
			throw cannotConvert(plain, typeName);
		}
		return ((Number) plain).doubleValue();
	}

	private static DatabaseException cannotConvert(Object plain, String typeName) {
		return new DatabaseException("Failed to convert value of type " + plain.getClass().getName() + " to " + typeName);
	}
}

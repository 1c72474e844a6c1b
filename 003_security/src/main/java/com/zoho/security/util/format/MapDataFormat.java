/*
 * Wraps a string-keyed map as a DataFormat, treating a nested map as a single child and a
 * collection of maps as a child list. Reads and writes go straight to the wrapped map, which any
 * child format made from it shares.
 */
package com.zoho.security.util.format;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Data format over a map: a child is a nested map, a collection of children a list of maps.
 */
public class MapDataFormat extends DataFormat {

	private final Map<String, Object> map;

	public MapDataFormat(Map<String, Object> map) {
		this.map = map;
	}

	@Override
	public void put(String key, Object value) {
		if (value == null) {
			map.remove(key);
		} else {
			// Values are stored as given, with no conversion, so a list of originals stays a plain
			// list.
			map.put(key, value);
		}
	}

	@Override
	public Object get(String key) {
		return map.get(key);
	}

	@SuppressWarnings("unchecked")
	@Override
	public DataFormat getChildAsFormat(String key) {
		Object value = map.get(key);
		return value instanceof Map ? new MapDataFormat((Map<String, Object>) value) : null;
	}

	@SuppressWarnings("unchecked")
	@Override
	public Collection<DataFormat> getAllChildAsFormat(String key) {
		Object value = map.get(key);
		List<DataFormat> children = new ArrayList<>();
		if (value instanceof Map) {
			children.add(new MapDataFormat((Map<String, Object>) value));
		} else if (value instanceof Collection) {
			for (Object item : (Collection<?>) value) {
				// Any non-map item, e.g. a string in the list, makes the key count as holding no
				// children; an empty collection skips the loop and gives an empty list.
				if (!(item instanceof Map)) {
					return null;
				}
				children.add(new MapDataFormat((Map<String, Object>) item));
			}
		} else {
			return null;
		}
		return children;
	}

	@Override
	public Set<String> keySet() {
		return map.keySet();
	}

	@Override
	public Map<String, Object> getOriginal() {
		return map;
	}
}

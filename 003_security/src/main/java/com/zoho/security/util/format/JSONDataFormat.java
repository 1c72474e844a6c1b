/*
 * Reads and writes a JSON object in place as a DataFormat, treating a nested object as a single
 * child and an array of objects as a child collection. Every child format wraps the live nested
 * object, so a write through a child shows in the parent.
 */
package com.zoho.security.util.format;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Data format over a JSON object: a child is a nested JSON object, a collection of children a
 * JSON array of objects.
 */
public class JSONDataFormat extends DataFormat {

	private final JSONObject object;

	public JSONDataFormat(JSONObject object) {
		this.object = object;
	}

	@Override
	public void put(String key, Object value) {
		if (value == null) {
			object.remove(key);
		} else {
			// JSONObject.wrap turns maps, collections and arrays into JSON types, so the list of
			// originals from putChildViaFormat is stored as a JSON array.
			object.put(key, JSONObject.wrap(value));
		}
	}

	@Override
	public Object get(String key) {
		Object value = object.opt(key);
		// An explicit JSON null reads as absent, the same as a missing key.
		return value == JSONObject.NULL ? null : value;
	}

	@Override
	public DataFormat getChildAsFormat(String key) {
		Object value = object.opt(key);
		return value instanceof JSONObject ? new JSONDataFormat((JSONObject) value) : null;
	}

	@Override
	public Collection<DataFormat> getAllChildAsFormat(String key) {
		Object value = object.opt(key);
		List<DataFormat> children = new ArrayList<>();
		// A lone object comes back as a one-element collection, so callers can iterate either
		// shape the same way.
		if (value instanceof JSONObject) {
			children.add(new JSONDataFormat((JSONObject) value));
		} else if (value instanceof JSONArray) {
			for (Object item : (JSONArray) value) {
				// One non-object item, e.g. [{...}, 3], makes the whole key count as holding no
				// children; an empty array gives an empty list.
				if (!(item instanceof JSONObject)) {
					return null;
				}
				children.add(new JSONDataFormat((JSONObject) item));
			}
		} else {
			return null;
		}
		return children;
	}

	@Override
	public Set<String> keySet() {
		return object.keySet();
	}

	@Override
	public JSONObject getOriginal() {
		return object;
	}
}

package com.zoho.security.util.format;

import com.zoho.security.util.error.GeneralException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

/**
 * A tree of named values and named child formats over an underlying object (a JSON object, a map
 * or an XML element). A child is either one format or a collection of them under one key.
 */
public abstract class DataFormat {

	/** Puts a value under the key; a null value removes the key. */
	public abstract void put(String key, Object value);

	/** The value under the key, or null when the key is absent. */
	public abstract Object get(String key);

	public String getString(String key) {
		Object value = get(key);
		// Any stored value is turned into text, e.g. the number 5 gives "5"; only an absent key
		// gives null.
		return value == null ? null : value.toString();
	}

	/** The single child format under the key, or null when the key holds no single child. */
	public abstract DataFormat getChildAsFormat(String key);

	/**
	 * The child formats under the key as a new, mutable collection, or null when the key holds
	 * no child.
	 */
	public abstract Collection<DataFormat> getAllChildAsFormat(String key);

	/** Puts the child under the key; a format that can't hold the child refuses it. */
	public void putChildViaFormat(String key, DataFormat child) throws GeneralException {
		// Works where put accepts the underlying object, as in the map and JSON formats;
		// XMLDataFormat overrides both forms, as an attribute can't hold an element.
		put(key, child.getOriginal());
	}

	/** Puts the children under the key, as one collection. */
	public void putChildViaFormat(String key, Collection<DataFormat> children) throws GeneralException {
		List<Object> originals = new ArrayList<>();
		for (DataFormat child : children) {
			originals.add(child.getOriginal());
		}
		// An empty collection stores an empty list, not nothing.
		put(key, originals);
	}

	/** The keys of the values and of the children. */
	public abstract Set<String> keySet();

	/** The underlying object. */
	public abstract Object getOriginal();

	@Override
	public String toString() {
		// Shows the underlying object, e.g. a JSON object's text.
		return String.valueOf(getOriginal());
	}
}

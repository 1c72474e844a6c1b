/*
 * Maps the DataFormat operations onto a DOM element: values are attributes, stored as text, and
 * children are direct child elements matched by tag name. Reading a key's children gathers every
 * matching element in document order. Writing a child builds a new element in this document,
 * copies the child's attributes and deep-imports its nodes. getChildAsFormat never finds a single
 * child, so generic code such as the converter falls through to getAllChildAsFormat.
 */
package com.zoho.security.util.format;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Data format over an XML element: values are its attributes, children its child elements named
 * by the key. As an element may repeat, children are always a collection, e.g.
 * {@code <java-instrumentation NAME="file"><CLASS NAME="java.io.File"/></java-instrumentation>}.
 */
public class XMLDataFormat extends DataFormat {

	private final Element element;

	public XMLDataFormat(Element element) {
		this.element = element;
	}

	@Override
	public void put(String key, Object value) {
		if (value == null) {
			element.removeAttribute(key);
		} else {
			// Any value is stored as its toString text, so a number put here reads back as a
			// String.
			element.setAttribute(key, value.toString());
		}
	}

	@Override
	public Object get(String key) {
		// hasAttribute is checked first because getAttribute gives an empty string both for a
		// missing attribute and for an empty one.
		return element.hasAttribute(key) ? element.getAttribute(key) : null;
	}

	@Override
	public DataFormat getChildAsFormat(String key) {
		return null;
	}

	@Override
	public Collection<DataFormat> getAllChildAsFormat(String key) {
		List<DataFormat> children = new ArrayList<>();
		for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling()) {
			// Only direct children are matched; text and comment nodes are skipped, and deeper
			// elements with the same tag are not reached.
			if (node instanceof Element && ((Element) node).getTagName().equals(key)) {
				children.add(new XMLDataFormat((Element) node));
			}
		}
		// No match gives null, whereas the JSON and map formats give an empty list for an empty
		// collection.
		return children.isEmpty() ? null : children;
	}

	/** Appends a copy of the child element, named by the key, to this element. */
	@Override
	public void putChildViaFormat(String key, DataFormat child) {
		Element source = (Element) child.getOriginal();
		// The copy is created by this element's document, so a child from another document can be
		// appended here.
		Element copy = element.getOwnerDocument().createElement(key);
		NamedNodeMap attributes = source.getAttributes();
		for (int i = 0; i < attributes.getLength(); i++) {
			copy.setAttribute(attributes.item(i).getNodeName(), attributes.item(i).getNodeValue());
		}
		NodeList nodes = source.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			// importNode with deep set copies each child node and its subtree into this document,
			// leaving the source element unchanged.
			copy.appendChild(element.getOwnerDocument().importNode(nodes.item(i), true));
		}
		element.appendChild(copy);
	}

	@Override
	public void putChildViaFormat(String key, Collection<DataFormat> children) {
		for (DataFormat child : children) {
			// Each child becomes its own sibling element under the key, as XML repeats the element
			// instead of holding a list.
			putChildViaFormat(key, child);
		}
	}

	@Override
	public Set<String> keySet() {
		// The LinkedHashSet lists attributes first, then tag names in order of first appearance,
		// and drops repeated tags.
		Set<String> keys = new LinkedHashSet<>();
		NamedNodeMap attributes = element.getAttributes();
		for (int i = 0; i < attributes.getLength(); i++) {
			keys.add(attributes.item(i).getNodeName());
		}
		for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node instanceof Element) {
				keys.add(((Element) node).getTagName());
			}
		}
		return keys;
	}

	@Override
	public Element getOriginal() {
		return element;
	}
}

/*
 * Each constant creates a fresh, empty data format over a new underlying object: a JSON object, a
 * hash map, or the root element of a new XML document.
 */
package com.zoho.security.util.format;

import java.util.HashMap;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONObject;
import org.w3c.dom.Document;

/**
 * Makes empty data formats of each kind.
 */
public enum FormatFactory {

	JSON {
		@Override
		public DataFormat newInstance() {
			return new JSONDataFormat(new JSONObject());
		}
	},
	MAP {
		@Override
		public DataFormat newInstance() {
			return new MapDataFormat(new HashMap<>());
		}
	},
	XML {
		@Override
		public DataFormat newInstance() {
			try {
				Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
				// The XML format needs an element to hold attributes and children, so the new
				// document gets a root named data that the format wraps.
				document.appendChild(document.createElement("data"));
				return new XMLDataFormat(document.getDocumentElement());
			} catch (ParserConfigurationException e) {
				// Rethrown unchecked because newInstance declares no checked exception.
				throw new IllegalStateException(e);
			}
		}
	};

	public abstract DataFormat newInstance();
}

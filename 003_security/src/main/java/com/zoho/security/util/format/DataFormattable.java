package com.zoho.security.util.format;

/**
 * An object that writes itself out as a data format.
 */
public interface DataFormattable {

	/**
	 * The formatter picks the kind of format: JSON, MAP or XML.
	 */
	DataFormat getData(FormatFactory formatter);
}

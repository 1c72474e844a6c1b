package com.zoho.security.agent.config;

import com.zoho.security.util.error.GeneralException;
import com.zoho.security.util.format.DataFormat;
import com.zoho.security.util.format.XMLDataFormat;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * Reads configuration XML files and resources as data formats over their root element. An absent
 * file or resource gives null; one that can't be read or parsed gives a GeneralException.
 */
public class WAFConfigStoreUtil {

	private WAFConfigStoreUtil() {
	}

	/** The root's child elements named child, or null when the file or the children are absent. */
	public static Collection<DataFormat> getDataAsCollectionFromXMLFile(File file, String child) throws GeneralException {
		DataFormat data = getDataFromXMLFile(file);
		return data == null ? null : data.getAllChildAsFormat(child);
	}

	public static DataFormat getDataFromXMLFile(File file) throws GeneralException {
		// A missing path and a directory both give null rather than an error.
		if (!file.isFile()) {
			return null;
		}
		// The stream is closed even when parsing fails.
		try (InputStream in = new FileInputStream(file)) {
			return parse(in, file.getPath());
		} catch (IOException e) {
			throw new GeneralException("Unable to read " + file.getPath(), e);
		}
	}

	/** A classpath resource, e.g. "/default-rasp-policy.xml". */
	public static DataFormat getDataFromResource(String resource) throws GeneralException {
		// A leading "/" resolves from the classpath root, otherwise relative to this class's
		// package. A missing resource gives a null stream, which try-with-resources skips.
		try (InputStream in = WAFConfigStoreUtil.class.getResourceAsStream(resource)) {
			return in == null ? null : parse(in, resource);
		} catch (IOException e) {
			throw new GeneralException("Unable to read " + resource, e);
		}
	}

	private static DataFormat parse(InputStream in, String name) throws GeneralException {
		try {
			// A new factory and builder on each call, so no parser is shared between threads. Only
			// the root element is kept.
			return new XMLDataFormat(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement());
		} catch (ParserConfigurationException | SAXException | IOException e) {
			throw new GeneralException("Unable to parse " + name, e);
		}
	}
}

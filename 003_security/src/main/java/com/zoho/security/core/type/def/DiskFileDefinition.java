package com.zoho.security.core.type.def;

import java.io.File;

/**
 * A file on disk the app accesses, and the kind of access.
 */
public class DiskFileDefinition {

	/**
	 * FileRASPRule reads FILE_OPERATIONS names into these constants, so renaming one breaks
	 * configurations that use it.
	 */
	public enum ACCESS_TYPE {
		READ, WRITE
	}

	private final File file;

	private final ACCESS_TYPE accessType;

	public DiskFileDefinition(File file, ACCESS_TYPE accessType) {
		this.file = file;
		this.accessType = accessType;
	}

	public File getFile() {
		return file;
	}

	public ACCESS_TYPE getAccessType() {
		return accessType;
	}

	/** The file's name as the app gave it, i.e. its path. */
	public String getFileName() {
		return file.getPath();
	}
}

package com.zoho.security.rasp.pathtraversal;

import com.zoho.security.core.type.def.DiskFileDefinition;
import com.zoho.security.util.OPERATION;
import com.zoho.security.util.StringUtil;
import com.zoho.security.util.format.DataFormat;

import java.util.EnumSet;
import java.util.Set;

/**
 * A file rule of a path traversal policy: NAME, the OPERATION (an OPERATION constant, e.g.
 * STARTSWITH or REGEX_FIND) that the canonical path is matched with against VALUE, and the
 * FILE_OPERATIONS (access types, comma-separated) it applies to, all when absent.
 */
public class FileRASPRule {

	final String name;

	private final OPERATION operation;

	private final String value;

	private final Set<DiskFileDefinition.ACCESS_TYPE> fileOperations;

	public FileRASPRule(DataFormat data) {
		name = data.getString("NAME");
		// A missing or unknown OPERATION name throws from valueOf, failing the whole policy.
		operation = OPERATION.valueOf(StringUtil.toUpperCase(data.getString("OPERATION")));
		value = data.getString("VALUE");
		String accessTypes = data.getString("FILE_OPERATIONS");
		if (accessTypes == null) {
			// Null, not an empty set, stands for all access types.
			fileOperations = null;
		} else {
			fileOperations = EnumSet.noneOf(DiskFileDefinition.ACCESS_TYPE.class);
			// E.g. " read,Write" gives {READ, WRITE}; duplicates collapse, and an empty or unknown
			// name throws.
			for (String accessType : accessTypes.split(",")) {
				fileOperations.add(DiskFileDefinition.ACCESS_TYPE.valueOf(StringUtil.toUpperCase(accessType.trim())));
			}
		}
	}

	public OPERATION getOperation() {
		return operation;
	}

	public String getValue() {
		return value;
	}

	/** The access types the rule applies to, or null for all. */
	public Set<DiskFileDefinition.ACCESS_TYPE> getFileOperations() {
		return fileOperations;
	}
}

/*
 * Reads a policy's built-in-detection switch and its FILE_RULE entries from configuration data,
 * parsing every rule at construction.
 */
package com.zoho.security.rasp.pathtraversal;

import com.zoho.security.rasp.RASPPolicy;
import com.zoho.security.util.format.DataFormat;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A file path traversal policy: the built-in detection (USE_BUILT_IN_DETECTIONS="true"), or else its
 * FILE_RULE entries.
 */
public class FilePathTraversalPolicy extends RASPPolicy {

	private final boolean useBuiltInDetections;

	private final List<FileRASPRule> fileRules = new ArrayList<>();

	public FilePathTraversalPolicy(DataFormat data) {
		super(data);
		// Boolean.parseBoolean gives true only for "true", in any case; an absent value or any
		// other text leaves built-in detection off.
		useBuiltInDetections = Boolean.parseBoolean(data.getString("USE_BUILT_IN_DETECTIONS"));
		Collection<DataFormat> rules = data.getAllChildAsFormat("FILE_RULE");
		// A policy with no FILE_RULE children keeps an empty rule list.
		if (rules != null) {
			for (DataFormat rule : rules) {
				fileRules.add(new FileRASPRule(rule));
			}
		}
	}

	public boolean isUseBuiltInDetectionsEnabled() {
		return useBuiltInDetections;
	}

	public Collection<FileRASPRule> getFileRules() {
		return fileRules;
	}
}

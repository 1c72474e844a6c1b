/*
 * Builds the app's file path traversal policies from its configuration data once, at construction,
 * and hands the same list out through the getter.
 */
package com.zoho.security.rasp;

import com.zoho.security.rasp.pathtraversal.FilePathTraversalPolicy;
import com.zoho.security.util.WAFCommonUtil;
import com.zoho.security.util.format.DataFormat;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The RASP policies of the app: the file-path-traversal-policy entries under RASP_CONFIGURATION /
 * RASP_POLICIES of its data.
 */
public class RASPConfiguration {

	private final List<FilePathTraversalPolicy> filePathTraversalPolicies = new ArrayList<>();

	public RASPConfiguration(DataFormat appData) {
		Collection<DataFormat> sections = appData.getAllChildAsFormat("RASP_CONFIGURATION");
		// Only the first RASP_CONFIGURATION section and its first RASP_POLICIES section are read;
		// a missing or empty level at any step leaves the policy list empty instead of failing.
		Collection<DataFormat> policies = WAFCommonUtil.isValid(sections) ? sections.iterator().next().getAllChildAsFormat("RASP_POLICIES") : null;
		Collection<DataFormat> filePolicies = WAFCommonUtil.isValid(policies) ? policies.iterator().next().getAllChildAsFormat("file-path-traversal-policy") : null;
		if (filePolicies != null) {
			for (DataFormat policy : filePolicies) {
				// Each entry is parsed here, so an unknown FILE_OPERATIONS access type throws
				// IllegalArgumentException from this constructor.
				filePathTraversalPolicies.add(new FilePathTraversalPolicy(policy));
			}
		}
	}

	/**
	 * Returns the live list itself, so callers share it with this configuration.
	 */
	public Collection<FilePathTraversalPolicy> getFilePathTraversalPolicies() {
		return filePathTraversalPolicies;
	}
}

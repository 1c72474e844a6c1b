package com.zoho.security.rasp;

import com.zoho.security.agent.WAFAPITransaction;
import com.zoho.security.agent.WAFContext;
import com.zoho.security.api.type.HttpAPIDefinition;
import com.zoho.security.core.type.def.DiskFileDefinition;
import com.zoho.security.rasp.error.RASPException;
import com.zoho.security.rasp.pathtraversal.FilePathTraversalPolicyValidator;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class RASPUtil {

	private RASPUtil() {
	}

	/**
	 * Whether the value holds a value that came in with the current request as a parameter, as sent
	 * or as a file path normalises it (File collapses doubled separators and drops a trailing one).
	 * False outside a request.
	 */
	public static boolean isUserProvidedValue(String value) {
		WAFAPITransaction apiTransaction = WAFContext.getAPITransaction();
		HttpAPIDefinition httpAPI = apiTransaction == null ? null : apiTransaction.getHttpAPIDefinition();
		if (httpAPI == null) {
			return false;
		}
		// Every parameter value is checked, whatever the parameter's name.
		for (String[] parameterValues : httpAPI.getParameterMap().values()) {
			for (String parameterValue : parameterValues) {
				// An empty value is skipped, as every string contains it and every path would
				// match. The File form catches e.g. a parameter "a//b/" that reaches the path as
				// "a/b" where the separator is /.
				if (!parameterValue.isEmpty() && (value.contains(parameterValue) || value.contains(new File(parameterValue).getPath()))) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * The app's file read, in place of new FileInputStream(file): the file path traversal policies
	 * check the access first, and the error it raises after. Outside a request the file is opened
	 * unchecked, as there is no agent configuration to check it with.
	 *
	 * @throws RASPException when a policy blocks the access
	 */
	public static FileInputStream newFileInputStream(File file) throws IOException, RASPException {
		WAFContext wafContext = WAFContext.getContext();
		if (wafContext == null) {
			return new FileInputStream(file);
		}
		RASPConfiguration raspConfig = WAFContext.getAPITransaction().getSystemConfiguration().getRASPConfig();
		FilePathTraversalPolicyValidator validator = new FilePathTraversalPolicyValidator(wafContext,
				raspConfig.getFilePathTraversalPolicies(), new DiskFileDefinition(file, DiskFileDefinition.ACCESS_TYPE.READ), raspConfig);
		// A blocking policy throws here, so the file is never opened.
		validator.validateBeforeExecution();
		try {
			return new FileInputStream(file);
		} catch (IOException e) {
			// Only reports; the original IOException is then rethrown to the app.
			validator.validateOnError(e);
			throw e;
		}
	}
}

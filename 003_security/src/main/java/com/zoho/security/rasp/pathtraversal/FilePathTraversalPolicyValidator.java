package com.zoho.security.rasp.pathtraversal;

import com.zoho.security.agent.WAFContext;
import com.zoho.security.core.attack.Attack;
import com.zoho.security.core.attack.AttackMeta;
import com.zoho.security.core.event.WAFOrgEvent;
import com.zoho.security.core.type.def.DiskFileDefinition;
import com.zoho.security.rasp.RASPConfiguration;
import com.zoho.security.rasp.RASPUtil;
import com.zoho.security.rasp.RASPValidator;
import com.zoho.security.rasp.error.RASPException;
import com.zoho.security.rasp.error.RASPProtectionErrorCode;
import com.zoho.security.util.WAFCommonUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Collection;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * File Path Traversal RASP Validator
 *
 */
public class FilePathTraversalPolicyValidator extends RASPValidator<FilePathTraversalPolicy> {
	
	/**
	 * Checks file accesses against path traversal policies before the file operation runs, and
	 * checks errors raised by it.
	 */
	private static final Logger LOGGER = Logger.getLogger(FilePathTraversalPolicyValidator.class.getName());
	private DiskFileDefinition diskFileItem = null;
	/**
	 * Constructor to initialize the protected fields with given values
	 * 
	 * @param wafContext    WAFContext
	 * @param raspPolicies  Collection of File Path Traversal RASP Policies
	 * @param diskFileItem  the file being accessed
	 * @param raspConfig    configuration to validate the sink before or after
	 */
	public FilePathTraversalPolicyValidator(WAFContext wafContext, Collection<FilePathTraversalPolicy> raspPolicies, DiskFileDefinition diskFileItem, RASPConfiguration raspConfig) {
		super(wafContext, raspPolicies, raspConfig);
		this.diskFileItem = diskFileItem;
	}
	
	@Override
	protected RASPProtectionErrorCode getBlockErrorCode() {
		return RASPProtectionErrorCode.FILE_PATH_TRAVERSAL_ATTACK_BLOCKED;
	}

	@Override
	protected void evaluatePolicyBeforeExecution(FilePathTraversalPolicy filePathTraversalPolicy)
			throws RASPException {
		
		// A file that fails validity checking is logged and skipped, so the policy neither blocks
		// nor reports it.
		if(!WAFCommonUtil.isValid(this.diskFileItem.getFile())) {
			LOGGER.log(Level.INFO, "File is null, so File path traversal Validation is not done");
			return;
		}
		
		/*
		 * The built-in detection validates the path string exactly as the File
		 * object was constructed with (File.getPath()), while the file rules
		 * are evaluated against the canonical path.
		 */
		
		if(filePathTraversalPolicy.isUseBuiltInDetectionsEnabled()) {
			// The raw path is used on purpose, because canonicalising would remove the ".."
			// segments this check looks for. For example, "data/../etc/x" matches on Unix.
			String filePath = diskFileItem.getFile().getPath();
			
			// Both conditions must hold: the path has to be user-provided and must contain a
			// parent-directory step followed by the platform separator.
			if (RASPUtil.isUserProvidedValue(filePath) 
					&& filePath.contains(".." + File.separator)) {
				
				Attack attack = super.newAttack("File Path Traversal Attack", AttackMeta.PATH_TRAVERSAL, WAFOrgEvent.SEVERITY_TYPE.HIGH, filePath);
				super.doActionOnAttackBeforeExecution(filePathTraversalPolicy,attack);
			}
			
		}else if(WAFCommonUtil.isValid(filePathTraversalPolicy.getFileRules())) {
			String filePath = null;
			try {
				// getCanonicalPath resolves ".." and symbolic links, so rules see the real target,
				// and it can throw IOException.
				filePath = diskFileItem.getFile().getCanonicalPath();
				DiskFileDefinition.ACCESS_TYPE fileAccessType = diskFileItem.getAccessType(); 
				
				// Every matching rule raises its own attack, so one access can trigger more than
				// one action.
				for (FileRASPRule filePathTraversalRule : filePathTraversalPolicy.getFileRules()) {
					boolean isMatched = evaluateRule(filePathTraversalRule, filePath);
					
					if (isMatched) {
						if (null == filePathTraversalRule.getFileOperations()) { // if fileAccess is not specified, Attack will be triggered for whatever fileAccess type if matched  
							Attack attack = super.newAttack("File Path Traversal Attack Rule Match " + "RuleName: "+filePathTraversalRule.name, AttackMeta.PATH_TRAVERSAL, WAFOrgEvent.SEVERITY_TYPE.HIGH, filePath);
							super.doActionOnAttackBeforeExecution(filePathTraversalPolicy, attack);
						} else if(null != fileAccessType && filePathTraversalRule.getFileOperations().contains(fileAccessType)) { // If fileAccess type specified, Attack will be triggered when rule matched and fileAccess matched
							// Rules that list operations fire only when the access type is known
							// and listed; a null access type never matches them.
							Attack attack = super.newAttack("File Path Traversal Attack Rule Match " + "RuleName: "+filePathTraversalRule.name, AttackMeta.PATH_TRAVERSAL, WAFOrgEvent.SEVERITY_TYPE.HIGH, fileAccessType + ": " + filePath);
							super.doActionOnAttackBeforeExecution(filePathTraversalPolicy, attack);
						}
					}
				}
			} catch(IOException e) { //LOW : Not validate if attack vector cannot be obtained
				// If the canonical path cannot be obtained, the access is logged and allowed
				// rather than blocked.
				LOGGER.log(Level.WARNING,"Exception: {0} occurred while validating the File rules. FileName: {1}", new Object[] {e.getMessage(),diskFileItem.getFileName()});
			}
		}
	}

	@Override
	protected void evaluatePolicyAfterExecution(FilePathTraversalPolicy filePathTraversalPolicy) {
		// No after execution evaluation for this policy
	}

	/**
	 * A FileNotFoundException under built-in detection is reported as a low-severity attack with
	 * no attack value.
	 */
	@Override
	protected void evaluatePolicyOnError(FilePathTraversalPolicy filePathTraversalPolicy, Throwable throwable) {
		
		if (filePathTraversalPolicy.isUseBuiltInDetectionsEnabled()) {
			if(throwable instanceof FileNotFoundException) {
				Attack attack = super.newAttack("File Not Found Exception: " + throwable.getMessage(), AttackMeta.PATH_TRAVERSAL, WAFOrgEvent.SEVERITY_TYPE.LOW, null);
				super.doActionOnAttackOnExecutionError(filePathTraversalPolicy, throwable, attack);
			}
		}
	}
}

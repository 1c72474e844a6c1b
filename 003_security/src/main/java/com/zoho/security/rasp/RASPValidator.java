package com.zoho.security.rasp;

import com.zoho.security.agent.WAFContext;
import com.zoho.security.core.attack.Attack;
import com.zoho.security.core.attack.AttackMeta;
import com.zoho.security.core.event.WAFOrgEvent;
import com.zoho.security.rasp.error.RASPException;
import com.zoho.security.rasp.error.RASPProtectionErrorCode;
import com.zoho.security.rasp.pathtraversal.FileRASPRule;

import java.util.Collection;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Runs an operation's RASP policies of one kind: each policy's check before the operation executes
 * and on the error it raises. A detected attack is reported (logged); when the policy's action is to
 * block, the check before execution stops the operation with a RASPException.
 *
 * @param <P> the kind of policy
 */
public abstract class RASPValidator<P extends RASPPolicy> {

	private static final Logger LOGGER = Logger.getLogger(RASPValidator.class.getName());

	protected final WAFContext wafContext;

	protected final Collection<P> raspPolicies;

	protected final RASPConfiguration raspConfig;

	protected RASPValidator(WAFContext wafContext, Collection<P> raspPolicies, RASPConfiguration raspConfig) {
		this.wafContext = wafContext;
		this.raspPolicies = raspPolicies;
		this.raspConfig = raspConfig;
	}

	/** The code a blocked operation is stopped with. */
	protected abstract RASPProtectionErrorCode getBlockErrorCode();

	/**
	 * Stops the operation by throwing, through doActionOnAttackBeforeExecution when the action is
	 * to block.
	 */
	protected abstract void evaluatePolicyBeforeExecution(P policy) throws RASPException;

	protected abstract void evaluatePolicyAfterExecution(P policy);

	/**
	 * Can't stop the operation; an attack is reported through doActionOnAttackOnExecutionError.
	 */
	protected abstract void evaluatePolicyOnError(P policy, Throwable throwable);

	/** Checks the operation against each policy before it executes. */
	public void validateBeforeExecution() throws RASPException {
		// A block throws out of this loop, so the policies after the blocking one are not checked.
		for (P policy : raspPolicies) {
			evaluatePolicyBeforeExecution(policy);
		}
	}

	/** Checks the error the operation raised against each policy. */
	public void validateOnError(Throwable throwable) {
		// Declares no checked exception: the operation has failed already, so every policy sees
		// the error.
		for (P policy : raspPolicies) {
			evaluatePolicyOnError(policy, throwable);
		}
	}

	protected Attack newAttack(String message, AttackMeta attackMeta, WAFOrgEvent.SEVERITY_TYPE severity, String attackValue) {
		return new Attack(message, attackMeta, severity, attackValue);
	}

	protected void doActionOnAttackBeforeExecution(P policy, Attack attack) throws RASPException {
		// Logged before the block decision, so a blocked attack is reported too.
		LOGGER.log(Level.WARNING, "RASP policy {0} detected {1}", new Object[] { policy.getName(), attack });
		if (policy.isBlockAction()) {
			// The code comes from the subclass, so callers can tell which kind of policy blocked.
			throw new RASPException(getBlockErrorCode());
		}
	}

	/** The operation has failed already, so the attack is only reported. */
	protected void doActionOnAttackOnExecutionError(P policy, Throwable throwable, Attack attack) {
		LOGGER.log(Level.WARNING, "RASP policy {0} detected {1} on the error {2}", new Object[] { policy.getName(), attack, throwable });
	}

	/** Whether the value matches the rule's operation and value. */
	protected boolean evaluateRule(FileRASPRule rule, String value) {
		// The rule's access types are not checked here.
		return rule.getOperation().matches(value, rule.getValue());
	}
}

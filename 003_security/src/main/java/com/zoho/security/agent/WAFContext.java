package com.zoho.security.agent;

/**
 * The WAF's state for the request the current thread serves: its API transaction. The filter
 * starts it for each request and clears it when the request ends.
 */
public class WAFContext {

	/**
	 * One context per thread. On a pooled thread it outlives the request unless clear() is called.
	 */
	private static final ThreadLocal<WAFContext> CURRENT = new ThreadLocal<>();

	private final WAFAPITransaction apiTransaction;

	private WAFContext(WAFAPITransaction apiTransaction) {
		this.apiTransaction = apiTransaction;
	}

	/**
	 * Starts this thread's context with a new transaction over the agent's configuration. The
	 * dispatcher type (REQUEST, FORWARD, ...) names the dispatch that started it; no policy here
	 * depends on it.
	 */
	public static void startContextAndSetTransaction(AgentBroker agentBroker, String dispatcherType) {
		// Replaces any context this thread still holds. The configuration is taken from the broker
		// now, so it may be null.
		CURRENT.set(new WAFContext(new WAFAPITransaction(agentBroker.getSystemConfiguration())));
	}

	/** This thread's context, or null outside a request. */
	public static WAFContext getContext() {
		return CURRENT.get();
	}

	/** This thread's transaction, or null outside a request. */
	public static WAFAPITransaction getAPITransaction() {
		WAFContext context = CURRENT.get();
		return context == null ? null : context.apiTransaction;
	}

	/**
	 * Must run when the request ends, or the next request on this thread sees the old transaction.
	 */
	public static void clear() {
		CURRENT.remove();
	}
}

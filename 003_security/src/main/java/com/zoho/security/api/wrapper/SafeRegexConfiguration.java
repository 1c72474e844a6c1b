package com.zoho.security.api.wrapper;

import java.util.regex.Pattern;

/**
 * A compiled pattern with the limits a match against it may run to: a time limit and a limit on
 * the characters the regex engine reads from the input, which stop a runaway (backtracking) match.
 */
public class SafeRegexConfiguration {

	private final String pattern;
	private final Pattern compiledPattern;
	private final long timeoutInMillis;
	private final long maxCharacterReads;

	/**
	 * @throws java.util.regex.PatternSyntaxException when the pattern does not compile
	 */
	public SafeRegexConfiguration(String pattern, int timeoutInMillis, int maxCharacterReads) {
		this.pattern = pattern;
		this.compiledPattern = Pattern.compile(pattern);
		this.timeoutInMillis = timeoutInMillis;
		// Counts charAt calls, backtracking rereads included, not input length. A limit of 0 lets
		// no character be read.
		this.maxCharacterReads = maxCharacterReads;
	}

	public String getPattern() {
		return pattern;
	}

	Pattern getCompiledPattern() {
		return compiledPattern;
	}

	long getTimeoutInMillis() {
		return timeoutInMillis;
	}

	long getMaxCharacterReads() {
		return maxCharacterReads;
	}
}

/*
 * Each call to matches or find wraps the input in a fresh LimitedCharSequence, so the read count
 * and the deadline start anew per call. The regex engine reads the input through charAt, where
 * both limits are checked.
 */
package com.zoho.security.api.wrapper;

/**
 * Runs a {@link SafeRegexConfiguration} pattern over an input and throws
 * {@link IllegalStateException} as soon as the match passes the configuration's time or
 * character-read limit.
 */
public class SafeRegexMatcher {

	private final SafeRegexConfiguration configuration;
	private final CharSequence input;

	public SafeRegexMatcher(SafeRegexConfiguration configuration, String input) {
		this.configuration = configuration;
		this.input = input;
	}

	public boolean matches() {
		return configuration.getCompiledPattern().matcher(new LimitedCharSequence(input, configuration)).matches();
	}

	public boolean find() {
		return configuration.getCompiledPattern().matcher(new LimitedCharSequence(input, configuration)).find();
	}

	/** Counts each character the regex engine reads, and checks the clock every 1024 reads. */
	private static final class LimitedCharSequence implements CharSequence {

		private final CharSequence text;
		private final SafeRegexConfiguration configuration;
		/**
		 * Fixed once: the start time plus the timeout, so a 500 ms timeout started at time t ends
		 * at t + 500.
		 */
		private final long deadline;
		/**
		 * A subsequence counts from zero again but keeps the parent's deadline.
		 */
		private long reads;

		LimitedCharSequence(CharSequence text, SafeRegexConfiguration configuration) {
			this(text, configuration, System.currentTimeMillis() + configuration.getTimeoutInMillis());
		}

		private LimitedCharSequence(CharSequence text, SafeRegexConfiguration configuration, long deadline) {
			this.text = text;
			this.configuration = configuration;
			this.deadline = deadline;
		}

		@Override
		public char charAt(int index) {
			// Pre-increment makes the read that passes the limit throw: with a limit of 1000, the
			// 1001st read fails.
			if (++reads > configuration.getMaxCharacterReads()) {
				throw new IllegalStateException("Regex character read limit of " + configuration.getMaxCharacterReads() + " passed");
			}
			// True at reads 1024, 2048 and so on, so the clock is read once per 1024 reads and a
			// match of fewer reads never checks the time.
			if ((reads & 1023) == 0 && System.currentTimeMillis() > deadline) {
				throw new IllegalStateException("Regex time limit of " + configuration.getTimeoutInMillis() + " ms passed");
			}
			return text.charAt(index);
		}

		@Override
		public int length() {
			return text.length();
		}

		@Override
		public CharSequence subSequence(int start, int end) {
			return new LimitedCharSequence(text.subSequence(start, end), configuration, deadline);
		}

		@Override
		public String toString() {
			// Returns the plain text, so this read counts toward neither limit.
			return text.toString();
		}
	}
}

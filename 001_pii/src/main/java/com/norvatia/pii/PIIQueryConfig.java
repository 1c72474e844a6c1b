/*
 * Holds fixed settings for a PII query: whether models load from jar resources, OCR correction,
 * whole-context fetching, and POS tagger use with its timeout. A nested Builder starts from
 * defaults, and each with-method returns the same builder so calls can be chained. build() copies
 * the values into final fields, so changing the builder later does not alter a config already
 * built.
 */
package com.norvatia.pii;

import java.util.concurrent.TimeUnit;

/**
 * Configuration class to specify which configuration to be applied for PII query processing.
 */
public class PIIQueryConfig {
	private final boolean loadFromResource;
	private final boolean ocrCorrector;
	private final boolean fetchWholeContext;
	/**
	 * Read together with timeUnit; the Builder defaults give 60 seconds.
	 */
	private final long POSTimeOut;
	private final TimeUnit timeUnit;
	private final boolean usePOSTagger;

	private PIIQueryConfig(Builder builder) {
		loadFromResource = builder.loadFromResource;
		ocrCorrector = builder.ocrCorrector;
		fetchWholeContext = builder.fetchWholeContext;
		POSTimeOut = builder.POSTimeOut;
		timeUnit = builder.timeUnit;
		usePOSTagger = builder.usePOSTagger;
	}

	public boolean isLoadFromResource() {
		return loadFromResource;
	}

	public boolean isOcrCorrector() {
		return ocrCorrector;
	}

	public boolean isFetchWholeContext() {
		return fetchWholeContext;
	}

	public long getPosTimeOut() {
		return POSTimeOut;
	}

	public TimeUnit getTimeUnit() {
		return timeUnit;
	}

	public boolean isUsePOSTagger() {
		return usePOSTagger;
	}

	public static class Builder {
		private boolean loadFromResource = false;
		private boolean ocrCorrector = false;
		private boolean fetchWholeContext = false;
		private long POSTimeOut = 60;
		private TimeUnit timeUnit = TimeUnit.SECONDS;
		private boolean usePOSTagger = false;

		public Builder withLoadFromResource(boolean val) {
			this.loadFromResource = val;
			return this;
		}

		public Builder withOcrCorrector(boolean val) {
			this.ocrCorrector = val;
			return this;
		}

		public Builder withFetchWholeContext(boolean val) {
			this.fetchWholeContext = val;
			return this;
		}

		public Builder withPosTimeout(long val, TimeUnit unit) {
			this.POSTimeOut = val;
			// A null unit falls back to SECONDS but the value is kept, so withPosTimeout(5, null)
			// gives 5 seconds.
			this.timeUnit = unit == null ? TimeUnit.SECONDS : unit;
			return this;
		}

		public Builder withUsePOSTagger(boolean val) {
			this.usePOSTagger = val;
			return this;
		}

		/**
		 * Each call makes a new config from the builder's current values.
		 */
		public PIIQueryConfig build() {
			return new PIIQueryConfig(this);
		}
	}

}

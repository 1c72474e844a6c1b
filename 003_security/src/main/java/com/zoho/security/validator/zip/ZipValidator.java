package com.zoho.security.validator.zip;

import java.io.IOException;

/**
 * Caps the decompressed size of an archive's entries: each entry on its own, and all the entries
 * of one archive together. One instance serves one archive.
 */
public class ZipValidator {

	private final long maxEntrySize;
	private final long maxTotalSize;
	/**
	 * Running total across entries; never reset, hence one instance per archive.
	 */
	private long totalSize;

	/**
	 * @param maxEntrySize decompressed bytes allowed in one entry
	 * @param maxTotalSize decompressed bytes allowed in all the entries together
	 */
	public ZipValidator(long maxEntrySize, long maxTotalSize) {
		this.maxEntrySize = maxEntrySize;
		this.maxTotalSize = maxTotalSize;
	}

	/**
	 * @param entrySize bytes decompressed so far from the entry
	 * @throws IOException when the entry has passed its limit
	 */
	public void checkFileExtractionSize(long entrySize, String entryName) throws IOException {
		// Equal to the limit passes; e.g. with 1024, an entry of 1025 bytes throws.
		if (entrySize > maxEntrySize) {
			throw new IOException("Zip entry " + entryName + " exceeds the extraction size limit of " + maxEntrySize + " bytes");
		}
	}

	/**
	 * Adds the bytes to the archive's running total.
	 *
	 * @throws IOException when the total has passed its limit
	 */
	public void checkAndIncrementFileExtractionSize(int bytesRead, String entryName) throws IOException {
		// Added before the check, so the read that crosses the limit counts, e.g. limit 100, total
		// 90, read 20 gives 110 and throws.
		totalSize += bytesRead;
		if (totalSize > maxTotalSize) {
			throw new IOException("Zip extraction exceeds the total size limit of " + maxTotalSize + " bytes at entry " + entryName);
		}
	}
}

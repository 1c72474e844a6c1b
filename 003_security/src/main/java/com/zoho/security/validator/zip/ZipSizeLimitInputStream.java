/*
 * Wraps a stream so each read that returns data reports its byte count to a ZipValidator, either
 * as a running total for this entry or as an increment passed to the validator's own shared
 * counter; end of stream and zero-byte reads report nothing.
 */
package com.zoho.security.validator.zip;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ZipSizeLimitInputStream extends FilterInputStream {

    private final ZipValidator zipValidator;
    private final String entryName;
    private final boolean addToGlobalExtractionSize;
    /**
     * Per-entry running total, used only when addToGlobalExtractionSize is false.
     */
    private long currentEntrySize;

    public ZipSizeLimitInputStream(InputStream in, ZipValidator zipValidator, String entryName) {
        this(in, zipValidator, entryName, false);
    }

    public ZipSizeLimitInputStream(InputStream in, ZipValidator zipValidator, String entryName, boolean addToGlobalExtractionSize) {
        super(in);
        this.zipValidator = zipValidator;
        this.entryName = entryName;
        this.addToGlobalExtractionSize = addToGlobalExtractionSize;
    }

    @Override
    public int read() throws IOException {
        int currentByte = super.read();
        if (currentByte != -1) {
            checkSize(1);
        }
        return currentByte;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        int bytesRead = super.read(b, off, len);
        if (bytesRead > 0) {
            checkSize(bytesRead);
        }
        return bytesRead;
    }

    private void checkSize(int bytesRead) throws IOException {
        // Without a validator no checks run and data passes through unchanged.
        if (zipValidator == null) return;
        if (addToGlobalExtractionSize) {
            zipValidator.checkAndIncrementFileExtractionSize(bytesRead, entryName);
        } else {
            // Totals build across reads: reads of 4096 then 1000 bytes pass 4096, then 5096.
            currentEntrySize += bytesRead;
            zipValidator.checkFileExtractionSize(currentEntrySize, entryName);
        }
    }
}

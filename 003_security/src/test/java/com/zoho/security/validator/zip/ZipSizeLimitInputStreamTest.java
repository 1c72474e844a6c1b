/*
 * Writes small zips of zero-filled entries and reads each entry back through
 * ZipSizeLimitInputStream, expecting success at exactly the limit and an IOException one byte past
 * it. Each entry gets a new stream but the run shares one ZipValidator, so the total test relies
 * on the validator keeping the running count.
 */
package com.zoho.security.validator.zip;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;

class ZipSizeLimitInputStreamTest {

	private static byte[] zip(int... entrySizes) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// Zero-filled entries make each uncompressed size exactly the given count, and closing the
		// stream finishes the archive before toByteArray.
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			for (int i = 0; i < entrySizes.length; i++) {
				zip.putNextEntry(new ZipEntry("entry" + i));
				zip.write(new byte[entrySizes[i]]);
			}
		}
		return bytes.toByteArray();
	}

	/** Reads every entry through the limit, as an unzip would, and gives the bytes read. */
	private static long extract(byte[] zip, ZipValidator validator, boolean total) throws IOException {
		long read = 0;
		try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
			for (ZipEntry entry; (entry = in.getNextEntry()) != null;) {
				read += new ZipSizeLimitInputStream(in, validator, entry.getName(), total).readAllBytes().length;
			}
		}
		return read;
	}

	@Test
	void perEntryLimit() throws IOException {
		assertEquals(8000, extract(zip(4000, 4000), new ZipValidator(4000, 100), false));
		// 4001 bytes in entry1 is one over 4000, and the message must name that entry.
		IOException e = assertThrows(IOException.class, () -> extract(zip(4000, 4001), new ZipValidator(4000, 100), false));
		assertEquals(true, e.getMessage().contains("entry1"));
	}

	@Test
	void totalLimitAcrossEntries() throws IOException {
		// Entries of 4000 pass although the first limit is 10, so with total true only the 8000
		// total applies, reached exactly here.
		assertEquals(8000, extract(zip(4000, 4000), new ZipValidator(10, 8000), true));
		// One more byte makes 8001 and must fail.
		assertThrows(IOException.class, () -> extract(zip(4000, 4000, 1), new ZipValidator(10, 8000), true));
	}
}

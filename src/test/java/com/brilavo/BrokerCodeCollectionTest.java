/*
 * Checks that loading a broker-code file fails, with a message naming the cause, on a short
 * record, a non-numeric commission, a duplicate key or a file with no data.
 */
package com.brilavo;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import example.HostFeed;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class BrokerCodeCollectionTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Passes only if load throws and the message starts with the expected text, so extra detail
	 * after it is allowed.
	 */
	private void assertLoadFails(String text, String message) throws Exception {
		String file = HostFeed.file(folder, text);
		try {
			new BrokerCodeCollection().load(file);
			fail("loaded: " + text);
		} catch (Exception e) {
			assertTrue(e.getMessage(), e.getMessage().startsWith(message));
		}
	}

	@Test
	public void recordsAreChecked() throws Exception {
		assertLoadFails("NYSE,AB,0.02,FT1\n", "Record:NYSE,AB,0.02,FT1 has only 4 fields");
		assertLoadFails("NYSE,AB,cheap,FT1,CPS\n", "Invalid commission for exDest:NYSE and tag9920:AB");
		// The second record has spaces around its keys and still clashes, so keys are compared
		// trimmed.
		assertLoadFails("NYSE,AB,0.02,FT1,CPS\n NYSE , AB ,0.03,FT2,BPS\n", "Duplicate records for exDest:NYSE and tag9920:AB");
		// A file holding only a # line counts as having no data.
		assertLoadFails("# none\n", "No data in File:");
	}
}

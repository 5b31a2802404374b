/*
 * Checks AccountInfo's comma-separated file loading: the first non-comment row gives the column
 * titles, and each later row must have as many fields. Account keys are trimmed and must be
 * unique, and a file of only comments fails.
 */
package com.zalnovex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import example.HostFeed;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AccountInfoTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private void assertLoadFails(String text, String message) throws Exception {
		try {
			new AccountInfo(HostFeed.file(folder, text));
			fail("loaded: " + text);
		} catch (Exception e) {
			assertTrue(e.getMessage(), e.getMessage().startsWith(message));
		}
	}

	@Test
	public void titlesRowAndRecordChecks() throws Exception {
		AccountInfo info = new AccountInfo(HostFeed.file(folder, "# accounts\nACCOUNT,PM,DESK,REGION\n A1 ,Jones,Equity,East\n"));
		assertEquals("REGION", info.getTitles()[3]);
		// The titles row is also stored as an account under its first column.
		assertTrue(info.containsAccount("ACCOUNT"));
		// The lookup key is trimmed, but the stored first field keeps its spaces.
		assertEquals(" A1 ", info.getAccountInfo("A1")[0]);

		assertLoadFails("ACCOUNT,PM,DESK,REGION\nA1,Jones,Equity\n", "Record:A1,Jones,Equity has only 3 fields");
		// "A1" and "A1 " both trim to A1, so they clash as duplicates.
		assertLoadFails("ACCOUNT,PM,DESK,REGION\nA1,J,E,R\nA1 ,K,F,S\n", "Duplicate records for ACME Account Number:A1");
		assertLoadFails("# only\n# comments\n", "No data in File:");
	}
}

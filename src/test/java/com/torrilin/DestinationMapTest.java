/*
 * Checks DestinationMap's file loading: lines map a DeliverToCompID to a destination, with spaces
 * trimmed and # comments skipped. A later line overrides an earlier one, and malformed or empty
 * input fails the load.
 */
package com.torrilin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import example.HostFeed;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DestinationMapTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Expects construction to throw a message starting with the given text. fail's AssertionError
	 * is not an Exception, so it escapes the catch.
	 */
	private void assertLoadFails(String text, String message) throws Exception {
		try {
			new DestinationMap(HostFeed.file(folder, text));
			fail("loaded: " + text);
		} catch (Exception e) {
			assertTrue(e.getMessage(), e.getMessage().startsWith(message));
		}
	}

	@Test
	public void fileMapsDeliverToCompIDsToDestinations() throws Exception {
		// BROKER1 appears twice, so DEST3 from the later line wins; spaces around key and value
		// are trimmed.
		DestinationMap map = new DestinationMap(HostFeed.file(folder, "# broker = destination\n BROKER1 = DEST1 \nBROKER2=DEST2\nBROKER1=DEST3\n"));
		assertEquals("DEST3", map.getDestination("BROKER1"));
		assertEquals("DEST2", map.getDestination("BROKER2"));
		// The comment line is skipped, not split at its "=".
		assertNull(map.getDestination("# broker "));
		assertNull(map.getDestination(null));

		assertLoadFails("BROKER1=DEST1=X\n", "Invalid Record:BROKER1=DEST1=X");
		// A blank line is an invalid record with empty text; it is not skipped like a comment.
		assertLoadFails("BROKER1=DEST1\n\n", "Invalid Record:");
		// A file with only comments counts as having no data.
		assertLoadFails("# nothing\n", "No data in File:");
		assertLoadFails("", "No data in File:");
	}
}

/*
 * Checks the Snap task: symbols registered with setSnapInfo that start with zero volume are
 * stamped with quote snapshot UDFs once their volume becomes positive. Retries stop after a
 * limited number of attempts. Snap.TIME is a mutable static that this test lowers to 100 and
 * restores in finally.
 */
package com.zalnovex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.brirador.base.Basket;
import com.brirador.base.Ticket;
import com.brirador.utils.QuoteProvider;

import example.HostFeed;

import org.junit.Test;

import java.util.HashSet;
import java.util.Set;

public class SnapTest {

	@Test
	public void taskStampsSymbolsThatGainVolumeAndStopsAfterMaxAttempts() throws Exception {
		HostFeed feed = new HostFeed();
		feed.defaultProfile();
		// Both symbols start with zero volume, so neither is snapped when the basket is built.
		Ticket x = feed.receive(HostFeed.security(10, 10.3, 0), "1", 100, 10);
		Ticket y = feed.receive(HostFeed.security(20, 20.2, 0), "1", 100, 20);
		feed.createBasket(new Ticket[] {x, y});
		Basket b = x.getBasket();
		Set symbols = new HashSet();
		symbols.add(x.getSymbol());
		symbols.add(y.getSymbol());
		long time = Snap.TIME;
		Snap.TIME = 100;
		try {
			Snap.getInstance().setSnapInfo(b, symbols);
			// The set arguments follow HostFeed.security's order of bid, ask, last, volume and
			// VWAP; x now has volume 400.
			QuoteProvider.getQuote(x.getSymbol()).set(10, 10.3, 10.2, 400, 10.17);
			Thread.sleep(1500);
			// y's volume arrives only after 1.5 s and is never stamped, so the retries have ended
			// by then.
			QuoteProvider.getQuote(y.getSymbol()).set(20, 20.2, 20.1, 300, 20.1);
			Thread.sleep(400);
		} finally {
			Snap.TIME = time;
		}

		assertEquals("10.0", b.getSymbol(x.getSymbol()).getUDF("SNAPBID"));
		assertEquals("10.3", b.getSymbol(x.getSymbol()).getUDF("SNAPASK"));
		// The mid is (10 + 10.3) / 2 = 10.15.
		assertEquals("10.15", b.getSymbol(x.getSymbol()).getUDF("SNAPMID"));
		assertEquals("10.2", b.getSymbol(x.getSymbol()).getUDF("SNAPLAST"));
		assertEquals("400", b.getSymbol(x.getSymbol()).getUDF("SNAPVOL"));
		assertEquals("10.17", b.getSymbol(x.getSymbol()).getUDF("SNAPVWAP"));
		// SNAPTIME is expected to be eight characters long.
		assertEquals(8, b.getSymbol(x.getSymbol()).getUDF("SNAPTIME").length());
		assertNull(b.getSymbol(y.getSymbol()).getUDF("SNAPVOL"));
	}
}

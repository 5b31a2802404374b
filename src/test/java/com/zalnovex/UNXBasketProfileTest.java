/*
 * Checks this profile's handling: an order on a symbol outside the security master is still
 * acknowledged. Baskets get account columns from AccountInfo and quote snapshots from Snap.
 * Symbols with volume at basketing are snapped at once; one with zero volume is stamped later,
 * once a quote with volume arrives.
 */
package com.zalnovex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.brirador.base.BasketSymbolStatus;
import com.brirador.base.Ticket;
import com.brirador.neuron.algorithm.inboundorders.DefaultExecutionProfile;
import com.brirador.neuron.algorithm.inboundorders.DefaultTradeConfig;
import com.brirador.utils.QuoteProvider;

import example.HostFeed;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class UNXBasketProfileTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Registers the profile with its AccountInfo under the feed's client comp ID, so createBasket
	 * for this feed uses it.
	 */
	static UNXBasketProfile profile(HostFeed feed, AccountInfo accounts) {
		return (UNXBasketProfile) feed.use(new UNXBasketProfile(feed.client, feed.bean(), 0, feed.algorithm,
				new DefaultTradeConfig(), new DefaultExecutionProfile(feed.client), accounts));
	}

	@Test
	public void orderOnAnUnknownSymbolIsStillAcknowledged() throws Exception {
		HostFeed feed = new HostFeed();
		Ticket t = feed.receive(HostFeed.uniq("UNKNOWN"), "1", 100, 10);

		// An empty AccountInfo is enough here, because the order carries no account.
		assertTrue(profile(feed, new AccountInfo()).handle(t));

		assertEquals("0", HostFeed.lastExec(t).ExecType);
	}

	@Test
	public void accountColumnsAndSnapshotsGoToTheSymbols() throws Exception {
		// The PM and DESK values arrive trimmed in UDF1 and UDF2, while the REGION column keeps
		// its title as UDF name and its trailing space.
		String file = HostFeed.file(folder, "ACCOUNT,PM,DESK,REGION\nA1, Jones , Equity ,East \n");
		HostFeed feed = new HostFeed();
		profile(feed, new AccountInfo(file));
		Ticket a = feed.receive(HostFeed.security(10, 10.2, 500), "1", 100, 10);
		Ticket b = feed.receive(HostFeed.security(20, 20.2, 700), "1", 100, 20);
		// c has no account and zero volume, so at first it has no SNAPVOL.
		Ticket c = feed.receive(HostFeed.security(30, 30.2, 0), "1", 100, 30);
		a.getOrder().Account = "A1";
		b.getOrder().Account = "A1";
		long time = Snap.TIME;
		// Lowering Snap.TIME lets the delayed snapshot of c happen within the sleep below; finally
		// restores it.
		Snap.TIME = 100;
		try {
			feed.createBasket(new Ticket[] {a});
			feed.createBasket(new Ticket[] {b, c});
			BasketSymbolStatus bssA = a.getBasket().getSymbol(a.getSymbol());
			assertEquals("Jones", bssA.getUDF("UDF1"));
			assertEquals("Equity", bssA.getUDF("UDF2"));
			assertEquals("East ", bssA.getUDF("REGION"));
			// b joins a's basket, and its account columns are filled the same way.
			assertSame(a.getBasket(), b.getBasket());
			BasketSymbolStatus bssB = b.getBasket().getSymbol(b.getSymbol());
			assertEquals("Jones", bssB.getUDF("UDF1"));
			assertEquals("East ", bssB.getUDF("REGION"));
			// SNAPMID 20.1 is (20 + 20.2) / 2, and SNAPVOL 700 is b's quote volume.
			assertEquals("20.1", bssB.getUDF("SNAPMID"));
			assertEquals("700", bssB.getUDF("SNAPVOL"));
			BasketSymbolStatus bssC = c.getBasket().getSymbol(c.getSymbol());
			assertNull(bssC.getUDF("SNAPVOL"));

			// Once c's quote has volume 900, the task stamps c within 1.3 s, while a keeps its
			// 500.
			QuoteProvider.getQuote(c.getSymbol()).set(30, 30.2, 30.1, 900, 30.05);
			Thread.sleep(1300);
			assertEquals("900", bssC.getUDF("SNAPVOL"));
			assertEquals("500", bssA.getUDF("SNAPVOL"));
		} finally {
			Snap.TIME = time;
		}
	}
}

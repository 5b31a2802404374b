/*
 * Checks this profile's order checks and basket fields. The test expects an order to be refused
 * when its SenderSubID is not a known client, or when its DeliverToCompID has no DestinationMap
 * entry, except for the DMA user. Refused orders get a report whose Text names the reason. Baskets
 * copy each order's SecurityDesc into UDF1, and a broker Done For Day is passed on with the order
 * shrunk to its fills.
 */
package com.torrilin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brirador.base.Ticket;
import com.brirador.message.Execution;
import com.brirador.message.ZOrder;
import com.brirador.neuron.algorithm.inboundorders.DefaultExecutionProfile;
import com.brirador.neuron.algorithm.inboundorders.DefaultTradeConfig;
import com.brirador.utils.Inbox;

import example.HostFeed;

import org.junit.Test;

public class JPMFBasketProfileTest {

	/**
	 * Adds both IDs to the feed's valid-client set, which the algorithm shares. The lower-case
	 * "trader" is accepted below, so the SenderSubID check ignores case.
	 */
	static JPMFBasketProfile profile(HostFeed feed, DestinationMap map) {
		feed.validClients.add("TRADER");
		feed.validClients.add("USER_DMA1");
		return (JPMFBasketProfile) feed.use(new JPMFBasketProfile(feed.client, feed.bean(), 0, feed.algorithm,
				new DefaultTradeConfig(), new DefaultExecutionProfile(feed.client), map));
	}

	/**
	 * Builds the order directly, so SenderSubID and DeliverToCompID can be set before the inbox
	 * turns it into a ticket.
	 */
	static Ticket receive(HostFeed feed, String symbol, String senderSubID, String deliverTo) {
		ZOrder o = feed.order(symbol, "1", 100, 10);
		o.SenderSubID = senderSubID;
		o.DeliverToCompID = deliverTo;
		return Inbox.getInstance().receive(o);
	}

	@Test
	public void clientsAndDestinationsAreChecked() throws Exception {
		HostFeed feed = new HostFeed();
		DestinationMap map = new DestinationMap();
		map.add("BROKER1", "DEST1");
		JPMFBasketProfile profile = profile(feed, map);
		String symbol = HostFeed.security(10, 10.2, 1000);

		// An unknown sub ID is refused, and the report text names it.
		Ticket stranger = receive(feed, symbol, "nobody", "BROKER1");
		assertFalse(profile.handle(stranger));
		assertEquals("Invalid SenderSubID[nobody]", HostFeed.lastExec(stranger).Text);

		// A known client whose DeliverToCompID has no mapping is refused.
		Ticket noDestination = receive(feed, symbol, "trader", "BROKER2");
		assertFalse(profile.handle(noDestination));
		assertEquals("Destination not defined for DeliverToCompID:BROKER2", HostFeed.lastExec(noDestination).Text);

		Ticket mapped = receive(feed, symbol, "trader", "BROKER1");
		assertTrue(profile.handle(mapped));
		assertEquals("0", HostFeed.lastExec(mapped).ExecType);

		// The DMA user is accepted with BROKER2, which has no mapping.
		Ticket dma = receive(feed, symbol, "USER_DMA1", "BROKER2");
		assertTrue(profile.handle(dma));
		assertEquals("0", HostFeed.lastExec(dma).ExecType);
	}

	@Test
	public void securityDescBecomesUdf1() throws Exception {
		HostFeed feed = new HostFeed();
		profile(feed, new DestinationMap());
		// SecurityDesc is set on each order after receipt but before basketing, and each value
		// lands in its own symbol's UDF1.
		Ticket a = receive(feed, HostFeed.security(10, 10.2, 1000), "USER_DMA1", null);
		Ticket b = receive(feed, HostFeed.security(10, 10.2, 1000), "USER_DMA1", null);
		a.getOrder().SecurityDesc = "Common A";
		b.getOrder().SecurityDesc = "Common B";

		feed.createBasket(new Ticket[] {a});
		feed.createBasket(new Ticket[] {b});

		assertEquals("Common A", a.getBasket().getSymbol(a.getSymbol()).getUDF("UDF1"));
		assertEquals("Common B", b.getBasket().getSymbol(b.getSymbol()).getUDF("UDF1"));
		// The strike is the quote midpoint, (10 + 10.2) / 2.
		assertEquals(10.1, b.getBasket().getSymbol(b.getSymbol()).getStrikePrice(), 1e-9);
	}

	@Test
	public void doneForDaySyncsShrinksAndPassesTheBrokersText() throws Exception {
		HostFeed feed = new HostFeed();
		DestinationMap map = new DestinationMap();
		map.add("BROKER", "DEST");
		JPMFBasketProfile profile = profile(feed, map);
		Ticket t = feed.inBasket(profile, HostFeed.security(10, 10.2, 1000), 1000, 10);
		Ticket out = HostFeed.send(profile, t, 400);
		// Fill processing is off for this one fill only; after Done For Day the client has seen
		// New, one partial fill and Done For Day, with CumQty 100.
		profile.getTradeConfig().setProcessFill(false);
		HostFeed.fill(profile, out, t, 10, 100);
		profile.getTradeConfig().setProcessFill(true);
		Execution dfd = out.createDoneForDay();
		dfd.Text = "Market closed";

		HostFeed.broker(profile, out, t, dfd);

		assertEquals("0,1,3", HostFeed.types(t));
		// The broker's text is carried onto the client's Done For Day.
		assertEquals("Market closed", HostFeed.lastExec(t).Text);
		assertEquals(100, t.getCumQty());
		// The basket symbol shrinks from 1000 to the 100 shares filled.
		assertEquals(100, t.getBasket().getSymbol(t.getSymbol()).getTotalShares());
	}
}

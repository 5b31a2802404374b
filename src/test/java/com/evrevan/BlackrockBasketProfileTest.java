/*
 * Checks that this profile labels the basket strategy with a time. It also checks that two orders
 * from one client, basketed one after the other, land in one basket whose symbols carry the bean's
 * customer as user group.
 */
package com.evrevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.brirador.base.Ticket;
import com.brirador.neuron.algorithm.inboundorders.DefaultTradeConfig;

import example.HostFeed;

import org.junit.Test;

public class BlackrockBasketProfileTest {

	@Test
	public void strategyCarriesTheTimeAndUserGroupIsTheCustomer() throws Exception {
		HostFeed feed = new HostFeed();
		feed.use(new BlackrockBasketProfile(feed.client, feed.bean(), 0, feed.algorithm,
				new DefaultTradeConfig(), new BlackrockExecutionProfile(feed.client)));
		Ticket a = feed.receive(HostFeed.security(10, 10.2, 1000), "1", 100, 10);
		Ticket b = feed.receive(HostFeed.security(10, 10.2, 1000), "1", 100, 11);

		feed.createBasket(new Ticket[] {a});
		feed.createBasket(new Ticket[] {b});

		// The strategy must read the bean's "VWAP" followed by a time in HH:MM form.
		assertTrue(a.getBasket().getStrategy().matches("VWAP \\d\\d:\\d\\d"));
		assertSame(a.getBasket(), b.getBasket());
		assertEquals("Customer", a.getBasket().getSymbol(a.getSymbol()).getUserGroup());
		assertEquals("Customer", b.getBasket().getSymbol(b.getSymbol()).getUserGroup());
		// User price comes from b's limit price of 11, not from its quote.
		assertEquals(11, b.getBasket().getSymbol(b.getSymbol()).getUserPrice(), 1e-9);
	}
}

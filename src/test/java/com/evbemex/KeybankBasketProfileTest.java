/*
 * Checks that a basket built through this profile copies the agency, unsolicited, commission and
 * settle-day settings from its BasketBean, and sets a strike price on the order's symbol.
 */
package com.evbemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brirador.base.Basket;
import com.brirador.base.Ticket;
import com.brirador.neuron.algorithm.inboundorders.DefaultExecutionProfile;
import com.brirador.neuron.algorithm.inboundorders.DefaultTradeConfig;
import com.brirador.neuron.orders.BasketBean;

import example.HostFeed;

import org.junit.Test;

public class KeybankBasketProfileTest {

	/**
	 * Registers the profile under the feed's client comp ID, so createBasket routes this feed's
	 * tickets to it. use returns the same profile, so the cast holds.
	 */
	static KeybankBasketProfile profile(HostFeed feed, BasketBean bean) {
		return (KeybankBasketProfile) feed.use(new KeybankBasketProfile(feed.client, bean, 0, feed.algorithm,
				new DefaultTradeConfig(), new DefaultExecutionProfile(feed.client)));
	}

	@Test
	public void newBasketTakesTheBeansBasketSettings() throws Exception {
		HostFeed feed = new HostFeed();
		BasketBean bean = feed.bean();
		bean.setAgency(true);
		bean.setUnsolicited(true);
		bean.setCommission(0.05);
		bean.setSettleDays(2);
		profile(feed, bean);
		Ticket t = feed.receive(HostFeed.security(10, 10.2, 1000), "1", 100, 10);

		feed.createBasket(new Ticket[] {t});

		Basket b = t.getBasket();
		assertTrue(b.isAgency());
		assertTrue(b.isUnsolicited());
		assertEquals(0.05, b.getCommission(), 1e-9);
		assertEquals(2, b.getSettleDays());
		// Expects the strike to be the quote midpoint set by HostFeed.security: (10 + 10.2) / 2 =
		// 10.1.
		assertEquals(10.1, b.getSymbol(t.getSymbol()).getStrikePrice(), 1e-9);
	}
}

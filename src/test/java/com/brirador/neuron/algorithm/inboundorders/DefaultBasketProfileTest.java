/*
 * Checks the default profile's own rules. It acknowledges valid orders to the sender's comp and
 * sub ID, honours the acknowledge switch, rejects a zero quantity and answers nothing for an
 * unknown symbol. It also checks how createBasket groups orders into baskets, respects the symbol
 * limit and keeps working when one client's profile fails.
 */
package com.brirador.neuron.algorithm.inboundorders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.brirador.base.Basket;
import com.brirador.base.BasketSymbolStatus;
import com.brirador.base.Ticket;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;

import example.HostFeed;

import org.junit.Test;

import java.util.List;

public class DefaultBasketProfileTest {

	@Test
	public void validOrderIsAcknowledgedToTheSender() throws Exception {
		HostFeed feed = new HostFeed();
		DefaultBasketProfile profile = feed.defaultProfile();
		Ticket t = feed.receive(HostFeed.security(10, 10.2, 1000), "1", 100, 10.1);

		assertTrue(profile.handle(t));

		assertFalse(t.isPendingAck());
		Execution ack = HostFeed.lastExec(t);
		assertEquals("0", ack.ExecType);
		assertEquals(feed.client, ack.DeliverToCompID);
		assertEquals("TRADER", ack.DeliverToSubID);
	}

	@Test
	public void newOrderRulesAckSwitchInvalidOrderAndUnknownSymbol() throws Exception {
		HostFeed feed = new HostFeed();
		DefaultBasketProfile profile = feed.defaultProfile();
		String symbol = HostFeed.security(10, 10.2, 1000);

		// With acknowledgement off, handle still accepts the order but sends nothing.
		profile.getTradeConfig().setAcknowledgeOrder(false);
		Ticket quiet = feed.receive(symbol, "1", 100, 10.1);
		assertTrue(profile.handle(quiet));
		assertTrue(quiet.getMessages().isEmpty());
		profile.getTradeConfig().setAcknowledgeOrder(true);

		Ticket invalid = feed.receive(symbol, "1", 0, 10.1);
		assertFalse(profile.handle(invalid));
		Execution reject = HostFeed.lastExec(invalid);
		assertEquals("8", reject.ExecType);
		// A zero OrderQty is rejected, with a text that names tag 38.
		assertEquals("OrderQty[tag:38] is an invalid value", reject.Text);

		Ticket unknown = feed.receive(HostFeed.uniq("UNKNOWN"), "1", 100, 10.1);
		// An unknown symbol makes handle return false, but the order gets no message and stays
		// pending acknowledgement.
		assertFalse(profile.handle(unknown));
		assertNull(HostFeed.last(unknown));
		assertTrue(unknown.isPendingAck());
	}

	@Test
	public void cancelOfAFilledOrderIsRejectedWithTheStatusName() throws Exception {
		HostFeed feed = new HostFeed();
		DefaultBasketProfile profile = feed.defaultProfile();
		Ticket t = feed.inBasket(profile, HostFeed.security(10, 10.2, 1000), 100, 10.1);
		HostFeed.fill(profile, HostFeed.send(profile, t, 100), t, 10.1, 100);

		profile.handle(HostFeed.cancel(t));

		// The reject text carries the order's status name.
		assertEquals("Not an open order(Status:Filled)", ((CancelReject) HostFeed.last(t)).Text);
	}

	@Test
	public void repeatedSymbolGoesToAnotherBasketAndLaterOrdersJoinAnOpenOne() throws Exception {
		HostFeed feed = new HostFeed();
		feed.defaultProfile();
		String a = HostFeed.security(10, 10.2, 1000);
		String b = HostFeed.security(20, 20.4, 1000);
		Ticket a1 = feed.receive(a, "1", 100, 10.05);
		Ticket b1 = feed.receive(b, "1", 200, 20.1);
		Ticket a2 = feed.receive(a, "1", 300, 10.05);
		a2.getOrder().Currency = "CAD";

		// An empty error list means every ticket was placed.
		assertTrue(feed.createBasket(new Ticket[] {a1, b1, a2}).isEmpty());

		Basket first = a1.getBasket();
		assertSame(first, b1.getBasket());
		// a2 repeats symbol a, so it goes to a basket of its own rather than joining a1 and b1.
		assertNotSame(first, a2.getBasket());
		assertEquals(1, a2.getBasket().getTotalSymbols());
		BasketSymbolStatus bss = a2.getBasket().getSymbol(a);
		// The strike price is expected at 10.1, while the user price and currency come from the
		// order itself.
		assertEquals(10.1, bss.getStrikePrice(), 1e-9);
		assertEquals(10.05, bss.getUserPrice(), 1e-9);
		assertEquals("CAD", bss.getCurrency());
		assertEquals("SHORT", bss.getUserGroup());

		String c = HostFeed.security(30, 30.2, 1000);
		Ticket c1 = feed.receive(c, "1", 100, 30);
		feed.createBasket(new Ticket[] {c1});
		// A later order with a new symbol joins one of the open baskets, either one.
		assertTrue(c1.getBasket() == first || c1.getBasket() == a2.getBasket());
		bss = c1.getBasket().getSymbol(c);
		assertEquals(30.1, bss.getStrikePrice(), 1e-9);
		assertEquals(30, bss.getUserPrice(), 1e-9);
		assertEquals("SHORT", bss.getUserGroup());
	}

	@Test
	public void fullBasketIsNotReused() throws Exception {
		int max = Config.MAX_SYMBOLS_IN_A_BASKET;
		// The limit is a static shared by all tests, so it is restored in finally.
		Config.MAX_SYMBOLS_IN_A_BASKET = 1;
		try {
			HostFeed feed = new HostFeed();
			feed.defaultProfile();
			Ticket a = feed.receive(HostFeed.security(10, 10.2, 1000), "1", 100, 10);
			Ticket b = feed.receive(HostFeed.security(10, 10.2, 1000), "1", 100, 10);
			feed.createBasket(new Ticket[] {a});
			feed.createBasket(new Ticket[] {b});
			assertNotSame(a.getBasket(), b.getBasket());
		} finally {
			Config.MAX_SYMBOLS_IN_A_BASKET = max;
		}
	}

	@Test
	public void failingProfileGivesOneErrorAndTheOthersStillRun() throws Exception {
		HostFeed feed = new HostFeed();
		feed.defaultProfile();
		// A null BasketBean makes this profile fail during basket creation.
		feed.basketProfiles.put("BROKEN", new DefaultBasketProfile("BROKEN", null, 0, feed.algorithm,
				new DefaultTradeConfig(), new DefaultExecutionProfile("BROKEN")));
		String symbol = HostFeed.security(10, 10.2, 1000);
		Ticket good = feed.receive(symbol, "2", 100, 10);
		Ticket bad = feed.receive(symbol, "2", 100, 10);
		bad.getOrder().OnBehalfOfCompID = "BROKEN";

		// The failure shows up as one prefixed error string. The good ticket still gets a basket,
		// and the bad one gets none.
		List errors = feed.createBasket(new Ticket[] {good, bad});

		assertEquals(1, errors.size());
		assertTrue(((String) errors.get(0)).startsWith("Error creating basket in profile[BROKEN]:"));
		assertTrue(good.getBasket() != null);
		assertNull(bad.getBasket());
	}
}

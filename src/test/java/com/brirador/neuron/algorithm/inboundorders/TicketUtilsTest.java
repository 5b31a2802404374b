/*
 * Checks the two TicketUtils.validate overloads: one on a new client order, one on a replace
 * request against an existing ticket. Each case starts from a valid order built by HostFeed and
 * breaks one field, so the exception message shows which check fired. The expected texts must
 * match exactly.
 */
package com.brirador.neuron.algorithm.inboundorders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.brirador.base.Ticket;
import com.brirador.message.OrderReplace;
import com.brirador.message.ZOrder;

import example.HostFeed;

import org.junit.Test;

public class TicketUtilsTest {

	/**
	 * Passes only when validate throws with exactly this message. fail throws an AssertionError,
	 * which is not an Exception, so an accepted order escapes the catch and fails the test.
	 */
	private static void assertInvalid(ZOrder order, String message) {
		try {
			TicketUtils.validate(order);
			fail("accepted: " + message);
		} catch (Exception e) {
			assertEquals(message, e.getMessage());
		}
	}

	@Test
	public void validateOrderThrowsTheFirstFailingCheck() throws Exception {
		HostFeed feed = new HostFeed();
		ZOrder o = feed.order("ABC", "1", 100, 10);
		TicketUtils.validate(o);

		o.ClOrdID = "";
		assertInvalid(o, "ClordID[tag:11] is not set");
		o = feed.order(null, "1", 100, 10);
		assertInvalid(o, "Symbol[tag:55] is not set");
		o = feed.order("ABC", "1", 0, 10);
		assertInvalid(o, "OrderQty[tag:38] is an invalid value");
		// Every one of these order types needs a positive price. Stop-limit "4" with a zero price
		// fails on price first, so the price check runs before the stop-price check.
		String[] limitTypes = {"2", "B", "7", "4"};
		for (int i = 0; i < limitTypes.length; i++) {
			o = feed.order("ABC", "1", 100, 0);
			o.OrdType = limitTypes[i];
			assertInvalid(o, "OrderPrice[tag:44] is an invalid value for a limit order");
		}
		o = feed.order("ABC", "1", 100, 10);
		o.OrdType = "4";
		assertInvalid(o, "StopPrice[tag:99] is an invalid value for a stoplimit order");
		// A positive stop price makes the same stop-limit order pass.
		o.StopPx = 9.5;
		TicketUtils.validate(o);
		o = feed.order("ABC", "9", 100, 10);
		assertInvalid(o, "Side[tag:54] is an invalid value");
		// A market order (type "1") passes with a zero price, so the price check covers only the
		// types above.
		o = feed.order("ABC", "1", 100, 0);
		o.OrdType = "1";
		TicketUtils.validate(o);
	}

	private static void assertInvalid(Ticket t, OrderReplace r, String message) {
		try {
			TicketUtils.validate(t, r);
			fail("accepted: " + message);
		} catch (Exception e) {
			assertEquals(message, e.getMessage());
		}
	}

	@Test
	public void validateReplaceChecksOrderSideQuantityAndStatus() throws Exception {
		HostFeed feed = new HostFeed();
		Ticket t = feed.receive("ABC", "1", 1000, 10);
		// Fills 400 of 1000, so CumQty is 400; a replace to 401 is the smallest quantity that
		// passes.
		t.execute(t.createFill(10, 400, "", ""));
		TicketUtils.validate(t, HostFeed.replace(t, 401, 10));

		OrderReplace r = HostFeed.replace(t, 800, 10);
		r.OrigClOrdID = "OTHER";
		assertInvalid(t, r, "OrigClOrdID of replace request doesn't match ClOrdID of order");
		r = HostFeed.replace(t, 800, 10);
		r.Side = "2";
		assertInvalid(t, r, "Side of replace request is different from order");
		// Replacing down to exactly CumQty (400) is refused: the new quantity must exceed the
		// executed quantity.
		assertInvalid(t, HostFeed.replace(t, 400, 10), "Order quantity <= Executed quantity(CumQty)");
		// Done For Day closes the order, so even a quantity above CumQty is refused on status.
		t.execute(t.createDoneForDay());
		assertInvalid(t, HostFeed.replace(t, 800, 10), "Not an open order(Status:Done For Day)");
	}
}

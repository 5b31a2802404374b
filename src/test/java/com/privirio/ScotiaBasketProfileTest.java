/*
 * Exercises the profile's client-facing messages: a new order is answered with Pending New, and
 * baskets are shared per side only within WAIT_TIME. Cancels and replaces follow their own order
 * of acknowledgement and validation. HostFeed.types reads back the ExecTypes the inbound ticket
 * sent, so each expected string lists the client messages in order. WAIT_TIME is a mutable static,
 * so the test that lowers it restores it in a finally block.
 */
package com.privirio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.brirador.base.Ticket;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.neuron.gui.StatusController;
import com.brirador.neuron.algorithm.inboundorders.DefaultExecutionProfile;
import com.brirador.neuron.algorithm.inboundorders.DefaultTradeConfig;

import example.HostFeed;

import org.junit.Test;

public class ScotiaBasketProfileTest {

	/**
	 * Registers a fresh profile under the feed's client comp ID, so handle and createBasket calls
	 * for this feed reach it.
	 */
	static ScotiaBasketProfile profile(HostFeed feed) {
		return (ScotiaBasketProfile) feed.use(new ScotiaBasketProfile(feed.client, feed.bean(), 0, feed.algorithm,
				new DefaultTradeConfig(), new DefaultExecutionProfile(feed.client)));
	}

	@Test
	public void acknowledgementIsPendingNew() throws Exception {
		HostFeed feed = new HostFeed();
		ScotiaBasketProfile profile = profile(feed);
		Ticket t = feed.receive(HostFeed.security(10, 10.2, 1000), "1", 100, 10);

		// ExecType and OrdStatus "A" are the FIX Pending New codes. The ticket stays pending
		// acknowledgement rather than being marked New.
		assertTrue(profile.handle(t));

		Execution ack = HostFeed.lastExec(t);
		assertEquals("A", ack.ExecType);
		assertEquals("A", ack.OrdStatus);
		assertTrue(t.isPendingAck());
	}

	@Test
	public void currentBasketIsReusedOnTheSameSideWithinTheWaitTime() throws Exception {
		HostFeed feed = new HostFeed();
		ScotiaBasketProfile profile = profile(feed);
		// The symbol is kept so that a2 repeats a symbol already in the current basket.
		String a = HostFeed.security(10, 10.2, 1000);
		Ticket a1 = feed.receive(a, "1", 100, 10);
		Ticket b1 = feed.receive(HostFeed.security(10, 10.2, 1000), "1", 100, 10);
		Ticket a2 = feed.receive(a, "1", 100, 10);
		Ticket sell = feed.receive(HostFeed.security(10, 10.2, 1000), "2", 100, 10);
		Ticket late = feed.receive(HostFeed.security(10, 10.2, 1000), "2", 100, 10);

		feed.createBasket(new Ticket[] {a1});
		feed.createBasket(new Ticket[] {b1});
		feed.createBasket(new Ticket[] {a2});
		assertSame(a1.getBasket(), b1.getBasket());
		// a2's symbol is already in the basket shared by a1 and b1, so a2 is expected to open a
		// new basket instead of joining.
		assertNotSame(a1.getBasket(), a2.getBasket());
		// Basket IDs are the bean's basket ID followed by digit groups of six, six and three.
		assertTrue(a1.getBasket().getID().matches(profile.getBasketBean().getBasketID() + "-\\d{6}-\\d{6}-\\d{3}"));

		feed.createBasket(new Ticket[] {sell});
		// A sell order does not join the current buy basket.
		assertNotSame(a2.getBasket(), sell.getBasket());
		// WAIT_TIME is set to 20 and the thread sleeps 50 ms, so the wait has passed and late, on
		// the same side as sell, gets its own basket.
		long wait = ScotiaBasketProfile.WAIT_TIME;
		ScotiaBasketProfile.WAIT_TIME = 20;
		try {
			Thread.sleep(50);
			feed.createBasket(new Ticket[] {late});
		} finally {
			ScotiaBasketProfile.WAIT_TIME = wait;
		}
		assertNotSame(sell.getBasket(), late.getBasket());
	}

	@Test
	public void cancelIsAcknowledgedBeforeValidationAndWorkingSharesGoToTheStatusBar() throws Exception {
		HostFeed feed = new HostFeed();
		ScotiaBasketProfile profile = profile(feed);
		Ticket t = feed.inBasket(profile, HostFeed.security(10, 10.2, 1000), 1000, 10);
		// A cancel whose OrigClOrdID doesn't match is first acknowledged as Pending Cancel ("6")
		// and only then rejected. This shows that validation comes after acknowledgement.
		OrderCancel wrong = HostFeed.cancel(t);
		wrong.OrigClOrdID = "OTHER";
		profile.handle(wrong);
		assertEquals("A,6,CxlRej", HostFeed.types(t));

		// The broker's acknowledgement of the 400-share slice adds New ("0"). The valid cancel
		// then gets only Pending Cancel ("6"), and no cancel is placed on the outbound ticket
		// while shares work. The user is told through the status bar.
		Ticket out = HostFeed.send(profile, t, 400);
		profile.handle(HostFeed.cancel(t));

		assertEquals("A,6,CxlRej,0,6", HostFeed.types(t));
		assertTrue(StatusController.getInstance().getProgressComboBox().getMessages().contains(
				"ERROR: Could not cancel order[" + t.getSymbol() + "," + t.getID() + "] due to leaves shares on basket"));
		assertTrue(!out.isCancelRequested());

		// A replace to 1200 is answered with Pending Replace ("E") and Replaced ("5") even with
		// shares working, and is reported as accepted.
		profile.handle(HostFeed.replace(t, 1200, 10));
		assertEquals("A,6,CxlRej,0,6,E,5", HostFeed.types(t));
		assertTrue(StatusController.getInstance().getProgressComboBox().getMessages().contains(
				"NORMAL: Replace request on order[" + t.getSymbol() + "," + t.getID() + "] is accepted."));
	}

	@Test
	public void brokerCancelRejectIsPassedOnAndConfirmationsAreIgnored() throws Exception {
		HostFeed feed = new HostFeed();
		ScotiaBasketProfile profile = profile(feed);
		Ticket t = feed.inBasket(profile, HostFeed.security(10, 10.2, 1000), 1000, 10);
		Ticket out = HostFeed.send(profile, t, 400);
		profile.handle(HostFeed.cancel(t));
		// Places the cancel that the reject is built from, and executes the reject on out first,
		// as HostFeed.broker does.
		out.cancel();
		CancelReject reject = out.createCancelReject(out.getLatestOrderCancel());
		out.execute(reject);

		// The profile forwards the broker's reject to the client with its own text.
		profile.handle(reject, out, t);
		assertEquals("Could not cancel open orders on the floor", ((CancelReject) HostFeed.last(t)).Text);

		// The broker's cancel confirmation adds nothing after CxlRej, so it is ignored.
		out.cancel();
		HostFeed.broker(profile, out, t, out.createCancel());
		assertEquals("A,0,6,CxlRej", HostFeed.types(t));
	}

	@Test
	public void brokerCancelRejectSettlesAPendingReplaceOnceNothingWorks() throws Exception {
		HostFeed feed = new HostFeed();
		ScotiaBasketProfile profile = profile(feed);
		Ticket t = feed.inBasket(profile, HostFeed.security(10, 10.2, 1000), 1000, 10);
		// Replaces to 600 while 200 shares are working, then a broker fill takes all 200 and the
		// outstanding cancel is rejected. With nothing left working, the profile completes the
		// pending replace.
		Ticket out = HostFeed.send(profile, t, 200);
		profile.handle(HostFeed.replace(t, 600, 10.5));
		out.cancel();
		HostFeed.fill(profile, out, t, 10, 200);
		CancelReject reject = out.createCancelReject(out.getLatestOrderCancel());
		out.execute(reject);

		profile.handle(reject, out, t);

		// The sequence is Pending New, the broker's New, Pending Replace, the fill ("1"), then
		// Replaced ("5") once the reject arrives.
		assertEquals("A,0,E,1,5", HostFeed.types(t));
		// The basket symbol's total shares follow the replace quantity of 600.
		assertEquals(600, t.getBasket().getSymbolByTicketId(t.getID()).getTotalShares());
	}
}

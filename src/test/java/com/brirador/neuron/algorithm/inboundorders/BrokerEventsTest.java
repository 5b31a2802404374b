/*
 * Replays broker events against an inbound order in a basket and checks what the client receives.
 * It covers fills, busts and corrections, a broker's replace or cancel settling a client replace,
 * a cancel reject arriving after the outbound filled, syncing unforwarded fills, manual rejects,
 * unsolicited cancels and clearing baskets. Each broker message is executed on the outbound ticket
 * before the profile handles it with the inbound order, except where a test executes it alone to
 * leave the client behind for syncOrderWithBasket.
 */
package com.brirador.neuron.algorithm.inboundorders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.brirador.base.Ticket;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;

import example.HostFeed;

import org.junit.Test;

public class BrokerEventsTest {
	/**
	 * JUnit builds a fresh instance for each test, so every test starts with its own feed, profile
	 * and config.
	 */
	private HostFeed feed = new HostFeed();
	private DefaultBasketProfile profile = feed.defaultProfile();
	private TradeConfig config = profile.getTradeConfig();
	private Ticket t;
	private Ticket out;

	/**
	 * Puts an order for qty shares into a basket and sends sent of them out on one outbound
	 * ticket.
	 */
	private void working(long qty, long sent) throws Exception {
		t = feed.inBasket(profile, HostFeed.security(10, 10.2, 1000), qty, 10);
		out = HostFeed.send(profile, t, sent);
	}

	@Test
	public void fillsAreForwardedUntilTheOrderIsCompleted() throws Exception {
		working(1000, 1000);
		HostFeed.fill(profile, out, t, 10, 400);
		assertEquals(400, HostFeed.lastExec(t).CumQty);
		HostFeed.fill(profile, out, t, 10, 600);
		assertEquals("0,1,2", HostFeed.types(t));
		assertEquals(1000, HostFeed.lastExec(t).CumQty);

		// Once CumQty reaches the full 1000, a further 100-share fill is not forwarded, and the
		// message types stay as they were.
		HostFeed.fill(profile, out, t, 10, 100);
		assertEquals("0,1,2", HostFeed.types(t));
	}

	@Test
	public void bustAndCorrectionChangeTheMatchingClientFill() throws Exception {
		working(1000, 1000);
		Execution a = HostFeed.fill(profile, out, t, 10, 300);
		Execution b = HostFeed.fill(profile, out, t, 10.5, 200);

		// Busting fill a (300 at 10) sends a cancel that references the client's first fill and
		// takes CumQty from 500 to 200.
		HostFeed.broker(profile, out, t, out.createFillCancel(a.ExecID));
		Execution bust = HostFeed.lastExec(t);
		assertEquals("1", bust.ExecTransType);
		assertEquals(t.getFillInfo()[0].getExecID(), bust.ExecRefID);
		assertEquals(200, t.getCumQty());

		// Correcting b from 200 at 10.5 to 150 at 10.6 leaves CumQty 150 and a total price of 150
		// × 10.6 = 1590.
		HostFeed.broker(profile, out, t, out.createFillCorrect(10.6, 150, b.ExecID));
		Execution correction = HostFeed.lastExec(t);
		assertEquals("2", correction.ExecTransType);
		assertEquals(150, correction.CumQty);
		assertEquals(1590, t.getTotalPrice(), 1e-9);

		// Fill c is never forwarded while fill processing is off, so its bust adds no client
		// message.
		config.setProcessFill(false);
		Execution c = HostFeed.fill(profile, out, t, 11, 100);
		config.setProcessFill(true);
		int sent = t.getMessages().size();
		HostFeed.broker(profile, out, t, out.createFillCancel(c.ExecID));
		assertEquals(sent, t.getMessages().size());
	}

	@Test
	public void replaceIsSettledByTheBrokersReplaceOrCancel() throws Exception {
		working(1000, 400);
		profile.handle(HostFeed.replace(t, 1000, 11));
		// With nothing filled, the broker's replace confirmation turns the client's pending
		// replace into a replaced reply and moves the order price to 11.
		HostFeed.broker(profile, out, t, out.createReplaceConfirmation());
		assertEquals("0,E,5", HostFeed.types(t));
		assertEquals(11, t.getOrderPrice(), 1e-9);

		Ticket out2 = HostFeed.send(profile, t, 400);
		// Cutting to 500 while 800 is out asks for a cancel on out. After the broker cancels it,
		// the client gets the replace, and out2 is cut to 300.
		profile.handle(HostFeed.replace(t, 500, 11));
		assertTrue(out.isCancelRequested());
		HostFeed.broker(profile, out, t, out.createCancel());
		assertEquals("0,E,5,E,5", HostFeed.types(t));
		assertEquals(500, t.getBasket().getSymbol(t.getSymbol()).getTotalShares());
		assertEquals(300, out2.getLatestOrderReplace().OrderQty);
	}

	@Test
	public void cancelRejectConfirmsTheClientCancelOnceNothingWorks() throws Exception {
		working(1000, 400);
		profile.handle(HostFeed.cancel(t));
		// The outbound fills all 400 while the cancel is pending, so the broker rejects the
		// cancel. With nothing working, the client cancel is then confirmed, and the basket keeps
		// only the 400 executed.
		HostFeed.fill(profile, out, t, 10, 400);
		CancelReject reject = out.createCancelReject(out.getLatestOrderCancel());
		out.execute(reject);

		profile.handle(reject, out, t);

		assertEquals("0,6,1,4", HostFeed.types(t));
		assertEquals(400, t.getBasket().getSymbol(t.getSymbol()).getTotalShares());
	}

	@Test
	public void cancelRejectSettlesAReplaceOnceNothingWorks() throws Exception {
		working(1000, 200);
		profile.handle(HostFeed.replace(t, 600, 10.5));
		assertTrue(out.isCancelRequested());
		HostFeed.fill(profile, out, t, 10, 200);
		CancelReject reject = out.createCancelReject(out.getLatestOrderCancel());
		out.execute(reject);

		// After the outbound fills its 200 and the broker rejects the cancel, the client's replace
		// to 600 at 10.5 is completed instead.
		profile.handle(reject, out, t);

		assertEquals("0,E,1,5", HostFeed.types(t));
		assertEquals(600, t.getBasket().getSymbol(t.getSymbol()).getTotalShares());
		assertEquals(10.5, t.getBasket().getSymbol(t.getSymbol()).getUserPrice(), 1e-9);
	}

	@Test
	public void syncSendsMissingFillsAndTakesBackExcessOnes() throws Exception {
		working(1000, 1000);
		config.setProcessFill(false);
		HostFeed.fill(profile, out, t, 10, 300);
		HostFeed.fill(profile, out, t, 10.5, 200);
		// The two unforwarded fills go out as one fill of 500 at (300 × 10 + 200 × 10.5) / 500 =
		// 10.2.
		profile.syncOrderWithBasket(t);
		assertEquals(500, HostFeed.lastExec(t).LastShares);
		assertEquals(10.2, HostFeed.lastExec(t).LastPx, 1e-9);

		config.setProcessFill(true);
		Execution excess = HostFeed.fill(profile, out, t, 10.5, 200);
		// This bust is applied to the outbound only, so the sync has to take back the 200 from the
		// client with a cancel, returning CumQty to 500.
		out.execute(out.createFillCancel(excess.ExecID));
		profile.syncOrderWithBasket(t);
		assertEquals("1", HostFeed.lastExec(t).ExecTransType);
		assertEquals(500, t.getCumQty());

		Execution big = HostFeed.fill(profile, out, t, 10, 300);
		// Cutting the 300 fill to 100 on the outbound only leads the sync to send a correction,
		// giving CumQty 500 + 100 = 600.
		out.execute(out.createFillCorrect(10, 100, big.ExecID));
		profile.syncOrderWithBasket(t);
		assertEquals("2", HostFeed.lastExec(t).ExecTransType);
		assertEquals(600, t.getCumQty());
	}

	@Test
	public void syncThrowsWithoutABasketOrAFillToCorrect() throws Exception {
		Ticket alone = feed.receive(HostFeed.security(10, 10.2, 1000), "1", 100, 10);
		try {
			profile.syncOrderWithBasket(alone);
			fail("no exception");
		} catch (Exception e) {
			assertEquals("Basket is not created of this ticket", e.getMessage());
		}

		working(1000, 1000);
		Execution a = HostFeed.fill(profile, out, t, 10, 100);
		Execution b = HostFeed.fill(profile, out, t, 12, 100);
		// Both fills the client holds are busted on the outbound, and the sync throws instead of
		// sending anything.
		out.execute(out.createFillCancel(a.ExecID));
		out.execute(out.createFillCancel(b.ExecID));
		try {
			profile.syncOrderWithBasket(t);
			fail("no exception");
		} catch (Exception e) {
			assertEquals("Could not find an appropriate fill to correct fill quantity", e.getMessage());
		}
	}

	@Test
	public void rejectIsRefusedOnceExecutedOrSent() throws Exception {
		working(1000, 400);
		try {
			profile.reject(t, "no");
			fail("no exception");
		} catch (Exception e) {
			assertEquals("Sent shares of basket > 0. You can not reject it", e.getMessage());
		}
		// After a fill, the executed check is reported although shares are still sent, so executed
		// shares are tested first.
		HostFeed.fill(profile, out, t, 10, 100);
		try {
			profile.reject(t, "no");
			fail("no exception");
		} catch (Exception e) {
			assertEquals("Executed shares > 0. You can not reject it", e.getMessage());
		}

		// An order with nothing sent or executed can be rejected: it gets the given text, status 8
		// and zero total shares in the basket.
		Ticket idle = feed.inBasket(profile, HostFeed.security(10, 10.2, 1000), 500, 10);
		profile.reject(idle, "Desk closed");
		assertEquals("Desk closed", HostFeed.lastExec(idle).Text);
		assertEquals("8", idle.getStatus());
		assertEquals(0, idle.getBasket().getSymbolByTicketId(idle.getID()).getTotalShares());
	}

	@Test
	public void unsolicitedCancelWaitsForWorkingShares() throws Exception {
		working(1000, 400);
		// With shares working, only an outbound cancel is requested, and the client hears nothing
		// yet.
		profile.sendUnsolicitedCancel(t);
		assertTrue(out.isCancelRequested());
		assertEquals("0", HostFeed.types(t));

		Ticket idle = feed.inBasket(profile, HostFeed.security(10, 10.2, 1000), 500, 10);
		profile.sendUnsolicitedCancel(idle);
		assertEquals("0,4", HostFeed.types(idle));
		assertEquals(0, idle.getBasket().getSymbolByTicketId(idle.getID()).getTotalShares());
	}

	@Test
	public void clearBasketsMakesTheNextBatchANewBasket() throws Exception {
		// Both tickets would fit one basket, so only clearBaskets makes the second one get a new
		// basket.
		Ticket a = feed.inBasket(profile, HostFeed.security(10, 10.2, 1000), 100, 10);
		profile.clearBaskets();
		Ticket b = feed.inBasket(profile, HostFeed.security(10, 10.2, 1000), 100, 10);
		assertNotSame(a.getBasket(), b.getBasket());
	}
}

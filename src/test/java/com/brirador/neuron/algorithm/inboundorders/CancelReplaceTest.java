/*
 * Checks how the default profile treats client cancels and replaces depending on what is working
 * at brokers. A cancel or cut is finished right away when nothing is working. Otherwise it waits
 * on or changes the outbound orders. Invalid requests are answered with a CancelReject, and cancel
 * processing can be switched off.
 */
package com.brirador.neuron.algorithm.inboundorders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brirador.base.BasketSymbolStatus;
import com.brirador.base.Ticket;
import com.brirador.message.CancelReject;
import com.brirador.message.OrderCancel;

import example.HostFeed;

import org.junit.Test;

public class CancelReplaceTest {
	private HostFeed feed = new HostFeed();
	private DefaultBasketProfile profile = feed.defaultProfile();
	private String symbol = HostFeed.security(10, 10.2, 1000);

	/**
	 * Looks up the basket row that belongs to this ticket by its ID.
	 */
	private BasketSymbolStatus bss(Ticket t) {
		return t.getBasket().getSymbolByTicketId(t.getID());
	}

	@Test
	public void cancelWithSharesWorkingIsConfirmedOnceTheBrokersAreOut() throws Exception {
		Ticket t = feed.inBasket(profile, symbol, 1000, 10);
		Ticket out = HostFeed.send(profile, t, 400);
		HostFeed.fill(profile, out, t, 10, 100);

		profile.handle(HostFeed.cancel(t));
		assertTrue(out.isCancelRequested());
		assertEquals("0,1,6", HostFeed.types(t));

		// The client cancel is confirmed only after the broker cancels the outbound, and the
		// basket keeps the 100 executed.
		HostFeed.broker(profile, out, t, out.createCancel());
		assertEquals("0,1,6,4", HostFeed.types(t));
		assertEquals(100, bss(t).getTotalShares());
	}

	@Test
	public void cancelOutsideABasketOrWithNothingWorking() throws Exception {
		Ticket alone = feed.receive(symbol, "1", 100, 10);
		profile.handle(alone);
		// An order outside any basket has nothing working, so pending cancel and cancel follow at
		// once.
		profile.handle(HostFeed.cancel(alone));
		assertEquals("0,6,4", HostFeed.types(alone));

		Ticket t = feed.inBasket(profile, symbol, 1000, 10);
		Ticket out = HostFeed.send(profile, t, 200);
		profile.getTradeConfig().setProcessFill(false);
		HostFeed.fill(profile, out, t, 10.5, 200);
		profile.getTradeConfig().setProcessFill(true);

		// Before confirming the cancel, the profile sends the client the unforwarded fill, giving
		// CumQty 200 and a total price of 200 × 10.5 = 2100.
		profile.handle(HostFeed.cancel(t));

		assertEquals("0,6,1,4", HostFeed.types(t));
		assertEquals(200, t.getCumQty());
		assertEquals(2100, t.getTotalPrice(), 1e-9);
		assertEquals(200, bss(t).getTotalShares());
	}

	@Test
	public void invalidCancelIsRejectedAndCancelProcessingCanBeOff() throws Exception {
		Ticket t = feed.inBasket(profile, symbol, 1000, 10);
		OrderCancel wrong = HostFeed.cancel(t);
		wrong.OrigClOrdID = "OTHER";
		// The cancel reject names the OrigClOrdID mismatch.
		profile.handle(wrong);
		assertEquals("OrigClOrdID of cancel request doesn't match ClOrdID of order", ((CancelReject) HostFeed.last(t)).Text);

		profile.getTradeConfig().setProcessCancelRequest(false);
		// With cancel processing off, the client gets only a pending cancel, and the order stays
		// open.
		profile.handle(HostFeed.cancel(t));
		assertEquals("0,CxlRej,6", HostFeed.types(t));
		assertTrue(t.isOpenOrder());
	}

	@Test
	public void replaceIsAcceptedAndEditedOrRejectedBelowExecuted() throws Exception {
		Ticket t = feed.inBasket(profile, symbol, 1000, 10);
		// With nothing sent, the replace is accepted at once and written into both the order and
		// its basket row.
		profile.handle(HostFeed.replace(t, 800, 10.5));
		assertEquals("0,E,5", HostFeed.types(t));
		assertEquals(800, t.getOrderQty());
		assertEquals(800, bss(t).getTotalShares());
		assertEquals(10.5, bss(t).getUserPrice(), 1e-9);

		Ticket out = HostFeed.send(profile, t, 400);
		profile.getTradeConfig().setProcessFill(false);
		HostFeed.fill(profile, out, t, 10.5, 300);
		// 300 shares are executed, so a replace down to 200 is rejected.
		profile.handle(HostFeed.replace(t, 200, 10.5));
		assertEquals("Order quantity < executed shares", ((CancelReject) HostFeed.last(t)).Text);
	}

	@Test
	public void priceChangeWithSharesWorkingRepricesTheOutboundOrders() throws Exception {
		Ticket t = feed.inBasket(profile, symbol, 1000, 10);
		Ticket out = HostFeed.send(profile, t, 400);

		// Only the price changes, so the outbound keeps its 400 shares with a new price of 11, and
		// the client gets only the pending replace.
		profile.handle(HostFeed.replace(t, 1000, 11));

		assertEquals("0,E", HostFeed.types(t));
		assertTrue(out.isReplaceRequested());
		assertEquals(11, out.getLatestOrderReplace().Price, 1e-9);
		assertEquals(400, out.getLatestOrderReplace().OrderQty);
	}

	@Test
	public void cutBeyondOpenSharesCancelsThenCutsOutboundOrders() throws Exception {
		Ticket t = feed.inBasket(profile, symbol, 1000, 10);
		Ticket out1 = HostFeed.send(profile, t, 400);
		Ticket out2 = HostFeed.send(profile, t, 400);

		// Going from 1000 to 500 removes 500 shares while only 200 are unsent. out1 is cancelled
		// whole, and its leaves stay 400 until the broker confirms. out2 gives up 100 more and is
		// cut to 300.
		profile.handle(HostFeed.replace(t, 500, 10));

		assertTrue(out1.isCancelRequested());
		assertEquals(400, out1.getLeavesShares());
		assertFalse(out2.isCancelRequested());
		assertEquals(300, out2.getLatestOrderReplace().OrderQty);
	}
}

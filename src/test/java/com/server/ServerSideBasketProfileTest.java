/*
 * Checks the basket-server variant of basket creation: baskets built from client orders are stored
 * in ZConnection's basket store and registered with ServerSideProcessor under a client ID. Later
 * orders share them. createTradableBasket is called directly with one bad input at a time to check
 * each refusal message. Each test first puts a new sub ID on the shared ZConnection user profile,
 * and the expected client IDs follow from it.
 */
package com.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.brirador.base.Basket;
import com.brirador.base.InvalidSymbolException;
import com.brirador.base.Ticket;
import com.brirador.basketserver.ServerSideProcessor;
import com.brirador.neuron.algorithm.inboundorders.DefaultExecutionProfile;
import com.brirador.neuron.algorithm.inboundorders.DefaultTradeConfig;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.db.SessionFactory;

import example.HostFeed;

import org.junit.Test;

import java.util.List;
import java.util.Map;

public class ServerSideBasketProfileTest {

	/**
	 * Stores a new sub ID under key COMP in the connection's user profile and returns it, so each
	 * test works as a user of its own.
	 */
	private static String user() {
		String subId = HostFeed.uniq("SUB");
		ZConnection.getInstance().getUserProfile().set("COMP", subId);
		return subId;
	}

	/** The server-side profile the algorithm gives for the feed's orders. */
	private static void serverSide(HostFeed feed) {
		feed.use(new ServerSideBasketProfile(feed.client, feed.bean(), 0, feed.algorithm,
				new DefaultTradeConfig(), new DefaultExecutionProfile(feed.client)));
	}

	@Test
	public void basketAndAddedSymbolsReachTheBasketServer() throws Exception {
		String subId = user();
		// With shared users set for this sub ID, the basket's client ID is expected to carry the
		// first shared user, not the sub ID.
		SessionFactory.getUserSession().setSharedUsers(subId, new String[] {"SHARED1", "SHARED2"});
		HostFeed feed = new HostFeed();
		serverSide(feed);
		Ticket a = feed.receive(HostFeed.security(10, 10.2, 1000), "1", 100, 10);
		Ticket b = feed.receive(HostFeed.security(10, 10.2, 1000), "1", 200, 11);

		feed.createBasket(new Ticket[] {a});
		feed.createBasket(new Ticket[] {b});

		// Fetching the basket from the store by a's basket ID and comparing it with b's basket
		// shows that the second order joined the stored basket.
		Basket basket = (Basket) ZConnection.getBasketStore().get(a.getBasket().getID());
		assertSame(basket, b.getBasket());
		// The added symbol's total is b's 200, so the order quantity reaches the server.
		assertEquals(200, basket.getSymbol(b.getSymbol()).getTotalShares());
		Map clientID = ServerSideProcessor.getInstance().getClientID(basket.getID());
		assertEquals("SHARED1", clientID.get("subid"));
		assertEquals("COMP", clientID.get("compid"));

		// A second sub ID with no shared users: the client ID falls back to that sub ID.
		String own = user();
		HostFeed other = new HostFeed();
		serverSide(other);
		Ticket c = other.receive(HostFeed.security(10, 10.2, 1000), "1", 100, 10);
		other.createBasket(new Ticket[] {c});
		assertEquals(own, ServerSideProcessor.getInstance().getClientID(c.getBasket().getID()).get("subid"));
	}

	@Test
	public void repeatedOrderAfterAFailedGroupStillGetsABasketAndTheFailureIsReported() throws Exception {
		user();
		HostFeed feed = new HostFeed();
		serverSide(feed);
		String good = HostFeed.security(10, 10.2, 1000);
		// unknown has no security-master entry; first and repeated share one good symbol, with 60
		// and then 40 shares.
		Ticket unknown = feed.receive(HostFeed.uniq("UNKNOWN"), "1", 100, 10);
		Ticket first = feed.receive(good, "1", 60, 10);
		Ticket repeated = feed.receive(good, "1", 40, 10);

		// Only the unknown symbol is reported, once, in the returned error list.
		List errors = feed.createBasket(new Ticket[] {unknown, first, repeated});
		assertEquals(1, errors.size());
		assertTrue((String) errors.get(0), ((String) errors.get(0)).contains(unknown.getSymbol()));

		Basket basket = (Basket) ZConnection.getBasketStore().get(repeated.getBasket().getID());
		// The repeat is not merged into first's 60 shares; it still gets a stored basket holding
		// its own 40.
		assertEquals(40, basket.getSymbol(good).getTotalShares());
		// The unknown ticket's basket ID is not in the store.
		assertNull(ZConnection.getBasketStore().get(unknown.getBasket().getID()));
	}

	/**
	 * Passes when createTradableBasket throws a message starting with the expected text. fail's
	 * AssertionError is not an Exception, so it escapes the catch.
	 */
	private static void assertRefused(String id, String[] tickets, String side, String message) {
		try {
			ServerSideBasketProfile.createTradableBasket(id, tickets, side, "Cust", "ACC", "VWAP", "GROUP");
			fail("built: " + message);
		} catch (Exception e) {
			assertTrue(e.getMessage(), e.getMessage().startsWith(message));
		}
	}

	@Test
	public void createTradableBasketChecksEveryInput() throws Exception {
		user();
		HostFeed feed = new HostFeed();
		String symbol = HostFeed.security(10, 10.2, 1000);
		String buy = feed.receive(symbol, "1", 100, 10).getID();
		String ok = HostFeed.uniq("BK");

		// A null customer becomes a single space; the group and the order's limit price of 10
		// reach the symbol.
		Basket basket = ServerSideBasketProfile.createTradableBasket(ok, new String[] {buy}, "1", null, "ACC", "VWAP", "GROUP");
		assertEquals(" ", basket.getCustomerName());
		assertEquals("GROUP", basket.getSymbol(symbol).getUserGroup());
		assertEquals(10, basket.getSymbol(symbol).getUserPrice(), 1e-9);

		String[] one = {buy};
		// A 51-character name is over the 50-character limit.
		assertRefused("012345678901234567890123456789012345678901234567890", one, "1", "Length of basket name cannot exceed 50 characters.");
		assertRefused("", one, "1", "Invalid BasketID");
		assertRefused(HostFeed.uniq("BK"), one, null, "Invalid parameter side: null");
		// Storing the good basket makes its ID taken for the next call.
		ZConnection.getBasketStore().put(ok, basket);
		assertRefused(ok, one, "1", "Basket: " + ok + " exists. Set another name");
		assertRefused(HostFeed.uniq("BK"), new String[] {"NO-SUCH-TICKET"}, "1", "Ticket does not exist for order with ticketid = NO-SUCH-TICKET");
		// A buy and a sell ticket in one request are refused, even though side is "1".
		assertRefused(HostFeed.uniq("BK"), new String[] {buy, feed.receive(symbol, "2", 100, 10).getID()}, "1", "Buy and sell orders are not allowed in the same basket");
		String lower = feed.receive(symbol.toLowerCase(), "1", 100, 10).getID();
		// The lower-case copy counts as buy's symbol, so the duplicate check ignores case; the
		// message shows the lower-case form.
		assertRefused(HostFeed.uniq("BK"), new String[] {buy, lower}, "1", "Several orders with the same symbol: " + symbol.toLowerCase());
		// BAD$1 is refused by the ticker check.
		assertRefused(HostFeed.uniq("BK"), new String[] {feed.receive("BAD$1", "1", 100, 10).getID()}, "1", "BAD$1 is not a valid ticker.");
		// A zero quantity is refused, and the message names the symbol.
		assertRefused(HostFeed.uniq("BK"), new String[] {feed.receive(symbol, "1", 0, 10).getID()}, "1", "Invalid Order Qty for Symbol: " + symbol);
		String unknown = HostFeed.uniq("UNKNOWN");
		try {
			// A well-formed symbol missing from the security master throws InvalidSymbolException,
			// which names the symbol, rather than a refusal message.
			ServerSideBasketProfile.createTradableBasket(HostFeed.uniq("BK"), new String[] {feed.receive(unknown, "1", 100, 10).getID()}, "1", "C", "A", "S", null);
			fail("built with an unknown symbol");
		} catch (InvalidSymbolException e) {
			assertTrue(e.getMessage().contains(unknown));
		}
	}
}

package com.brirador.neuron.algorithm.inboundorders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.brirador.base.Ticket;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;

import example.HostFeed;

import org.junit.Test;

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

		profile.getTradeConfig().setAcknowledgeOrder(false);
		Ticket quiet = feed.receive(symbol, "1", 100, 10.1);
		assertTrue(profile.handle(quiet));
		assertTrue(quiet.getMessages().isEmpty());
		profile.getTradeConfig().setAcknowledgeOrder(true);

		Ticket invalid = feed.receive(symbol, "1", 0, 10.1);
		assertFalse(profile.handle(invalid));
		Execution reject = HostFeed.lastExec(invalid);
		assertEquals("8", reject.ExecType);
		assertEquals("OrderQty[tag:38] is an invalid value", reject.Text);

		Ticket unknown = feed.receive(HostFeed.uniq("UNKNOWN"), "1", 100, 10.1);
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

		assertEquals("Not an open order(Status:Filled)", ((CancelReject) HostFeed.last(t)).Text);
	}
}

package com.brirador.neuron.algorithm.inboundorders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brirador.base.Ticket;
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
}

/*
 * Checks that, with order acknowledgement switched off, the profile still sends the client one New
 * report before passing on the first fill.
 */
package com.evtevo;

import static org.junit.Assert.assertEquals;

import com.brirador.base.Ticket;
import com.brirador.neuron.algorithm.inboundorders.DefaultExecutionProfile;
import com.brirador.neuron.algorithm.inboundorders.DefaultTradeConfig;

import example.HostFeed;

import org.junit.Test;

public class ClientBasketProfileTest {

	@Test
	public void pendingOrderIsAcknowledgedBeforeItsFirstFill() throws Exception {
		HostFeed feed = new HostFeed();
		DefaultTradeConfig config = new DefaultTradeConfig();
		// Turning this off leaves the ticket unacknowledged when it is basketed, which is the case
		// under test.
		config.setAcknowledgeOrder(false);
		ClientBasketProfile profile = (ClientBasketProfile) feed.use(new ClientBasketProfile(feed.client, feed.bean(), 0,
				feed.algorithm, config, new DefaultExecutionProfile(feed.client)));
		Ticket t = feed.inBasket(profile, HostFeed.security(10, 10.2, 1000), 1000, 10);
		Ticket out = t.getBasket().send(t.getSymbol(), 400);
		out.execute(out.createAcknowledgement());

		HostFeed.fill(profile, out, t, 10, 100);
		HostFeed.fill(profile, out, t, 10, 100);

		// "0,1,1" is one New (ExecType 0) followed by the two partial fills (ExecType 1); the
		// second fill adds no further New.
		assertEquals("0,1,1", HostFeed.types(t));
	}
}

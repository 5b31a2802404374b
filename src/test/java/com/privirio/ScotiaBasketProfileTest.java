package com.privirio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brirador.base.Ticket;
import com.brirador.message.Execution;
import com.brirador.neuron.algorithm.inboundorders.DefaultExecutionProfile;
import com.brirador.neuron.algorithm.inboundorders.DefaultTradeConfig;

import example.HostFeed;

import org.junit.Test;

public class ScotiaBasketProfileTest {

	static ScotiaBasketProfile profile(HostFeed feed) {
		return (ScotiaBasketProfile) feed.use(new ScotiaBasketProfile(feed.client, feed.bean(), 0, feed.algorithm,
				new DefaultTradeConfig(), new DefaultExecutionProfile(feed.client)));
	}

	@Test
	public void acknowledgementIsPendingNew() throws Exception {
		HostFeed feed = new HostFeed();
		ScotiaBasketProfile profile = profile(feed);
		Ticket t = feed.receive(HostFeed.security(10, 10.2, 1000), "1", 100, 10);

		assertTrue(profile.handle(t));

		Execution ack = HostFeed.lastExec(t);
		assertEquals("A", ack.ExecType);
		assertEquals("A", ack.OrdStatus);
		assertTrue(t.isPendingAck());
	}
}

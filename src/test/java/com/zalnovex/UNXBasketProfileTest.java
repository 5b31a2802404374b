package com.zalnovex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brirador.base.Ticket;
import com.brirador.neuron.algorithm.inboundorders.DefaultExecutionProfile;
import com.brirador.neuron.algorithm.inboundorders.DefaultTradeConfig;

import example.HostFeed;

import org.junit.Test;

public class UNXBasketProfileTest {

	static UNXBasketProfile profile(HostFeed feed, AccountInfo accounts) {
		return (UNXBasketProfile) feed.use(new UNXBasketProfile(feed.client, feed.bean(), 0, feed.algorithm,
				new DefaultTradeConfig(), new DefaultExecutionProfile(feed.client), accounts));
	}

	@Test
	public void orderOnAnUnknownSymbolIsStillAcknowledged() throws Exception {
		HostFeed feed = new HostFeed();
		Ticket t = feed.receive(HostFeed.uniq("UNKNOWN"), "1", 100, 10);

		assertTrue(profile(feed, new AccountInfo()).handle(t));

		assertEquals("0", HostFeed.lastExec(t).ExecType);
	}
}

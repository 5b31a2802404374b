/*
 * Checks which new orders the profile turns away. An unknown symbol is rejected with "Invalid
 * Symbol". A CAD order carrying user field 9999 set to N is also rejected with ExecType 8 and the
 * same text. The same CAD order without that field is acknowledged.
 */
package com.brilavo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brirador.base.Ticket;
import com.brirador.message.Execution;
import com.brirador.message.ZOrder;
import com.brirador.neuron.algorithm.inboundorders.DefaultExecutionProfile;
import com.brirador.neuron.algorithm.inboundorders.DefaultTradeConfig;
import com.brirador.utils.Inbox;

import example.HostFeed;

import org.junit.Test;

public class BrilavoBasketProfileTest {

	@Test
	public void unknownSymbolAndFlaggedNonUsdOrdersAreRejected() throws Exception {
		HostFeed feed = new HostFeed();
		BrilavoBasketProfile profile = (BrilavoBasketProfile) feed.use(new BrilavoBasketProfile(feed.client, feed.bean(), 0,
				feed.algorithm, new DefaultTradeConfig(), new DefaultExecutionProfile(feed.client)));
		String symbol = HostFeed.security(10, 10.2, 1000);

		Ticket unknown = feed.receive(HostFeed.uniq("UNKNOWN"), "1", 100, 10);
		assertFalse(profile.handle(unknown));
		assertEquals("Invalid Symbol", HostFeed.lastExec(unknown).Text);

		ZOrder cad = feed.order(symbol, "1", 100, 10);
		cad.Currency = "CAD";
		// This field is the only difference from the order built next, so it alone decides the
		// reject.
		cad.setUserDefinedField(9999, "N");
		Ticket flagged = Inbox.getInstance().receive(cad);
		assertFalse(profile.handle(flagged));
		Execution reject = HostFeed.lastExec(flagged);
		assertEquals("8", reject.ExecType);
		assertEquals("Invalid Symbol", reject.Text);

		cad = feed.order(symbol, "1", 100, 10);
		cad.Currency = "CAD";
		Ticket unflagged = Inbox.getInstance().receive(cad);
		assertTrue(profile.handle(unflagged));
		assertEquals("0", HostFeed.lastExec(unflagged).ExecType);
	}
}

/*
 * Runs one scenario against four basket profiles that take a shared config. With replace
 * processing off, a wrong-side replace gets only a pending reply. With it on, the request is
 * rejected even with acknowledgement off. A later larger replace is accepted, and a price change
 * reprices the outbound.
 */
package com.brirador.neuron.algorithm.inboundorders;

import static org.junit.Assert.assertEquals;

import com.brilavo.BrilavoBasketProfile;
import com.brirador.base.Ticket;
import com.brirador.message.OrderReplace;
import com.dravenex.DraveNexBasketProfile;
import com.evbemex.KeybankBasketProfile;
import com.torrilin.DestinationMap;
import com.torrilin.JPMFBasketProfile;

import example.HostFeed;

import org.junit.Test;

/** Brilavo, DraveNex, Keybank and JPMF acknowledge a replace before the process switch and validation. */
public class ReplaceVariantsTest {
	private HostFeed feed = new HostFeed();
	private TradeConfig config = new DefaultTradeConfig();
	private DefaultExecutionProfile exec = new DefaultExecutionProfile(feed.client);

	private void assertAckBeforeValidation(BasketProfile profile) throws Exception {
		feed.use(profile);
		Ticket t = feed.inBasket(profile, HostFeed.security(10, 10.2, 1000), 1000, 10);
		OrderReplace wrongSide = HostFeed.replace(t, 800, 10);
		wrongSide.Side = "2";

		// The config object is the one passed to each profile, so these switches take effect on it
		// directly.
		config.setProcessReplaceRequest(false);
		profile.handle(wrongSide);
		assertEquals("0,E", HostFeed.types(t));

		config.setProcessReplaceRequest(true);
		config.setAcknowledgeOrderReplace(false);
		profile.handle(wrongSide);
		assertEquals("0,E,CxlRej", HostFeed.types(t));

		Ticket out = HostFeed.send(profile, t, 400);
		profile.handle(HostFeed.replace(t, 1200, 10));
		// Raising to 1200 with 400 working is accepted and written to the basket row.
		assertEquals("0,E,CxlRej,5", HostFeed.types(t));
		assertEquals(1200, t.getBasket().getSymbolByTicketId(t.getID()).getTotalShares());
		profile.handle(HostFeed.replace(t, 900, 10.5));
		assertEquals(10.5, out.getLatestOrderReplace().Price, 1e-9);
	}

	@Test
	public void brilavo() throws Exception {
		assertAckBeforeValidation(new BrilavoBasketProfile(feed.client, feed.bean(), 0, feed.algorithm, config, exec));
	}

	@Test
	public void draveNex() throws Exception {
		assertAckBeforeValidation(new DraveNexBasketProfile(feed.client, feed.bean(), 0, feed.algorithm, config, exec));
	}

	@Test
	public void keybank() throws Exception {
		assertAckBeforeValidation(new KeybankBasketProfile(feed.client, feed.bean(), 0, feed.algorithm, config, exec));
	}

	@Test
	public void jpmf() throws Exception {
		DestinationMap map = new DestinationMap();
		map.add("BROKER", "DEST");
		// This profile also takes a destination map, and TRADER is added to the feed's valid
		// clients before the run.
		feed.validClients.add("TRADER");
		assertAckBeforeValidation(new JPMFBasketProfile(feed.client, feed.bean(), 0, feed.algorithm, config, exec, map));
	}
}

/*
 * Checks how each execution profile shapes the client's fill built from one broker fill. The
 * default copies the broker's ExecBroker and delivers to the sender. One takes ExecBroker from a
 * broker-code file keyed by destination and user field 9920. One uses the outbound's
 * ExDestination. One leaves ExecBroker and delivery empty. One copies user field 9724 and LastMkt
 * instead.
 */
package com.brirador.neuron.algorithm.inboundorders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.brilavo.BrilavoExecutionProfile;
import com.brilavo.BrokerCodeCollection;
import com.brirador.base.Ticket;
import com.brirador.message.Execution;
import com.evbemex.KeybankExecutionProfile;
import com.evrevan.BlackrockExecutionProfile;
import com.valvario.RBCExecutionProfile;

import example.HostFeed;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The client's fill as each execution profile builds it, reached through a basket profile. */
public class ExecutionProfilesTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private HostFeed feed = new HostFeed();
	private Ticket t;
	private Ticket out;
	private DefaultBasketProfile profile;

	/**
	 * Builds a profile with the given execution profile and sends 400 of 1000 shares out, tagged
	 * with destination NYSE and field 9920 AB. It then passes a fill of 100 at 10.05 carrying the
	 * given ExecBroker, LastMkt and field 9724, and returns the client's last execution.
	 */
	private Execution fill(ExecutionProfile exec, String execBroker, String lastMkt) throws Exception {
		profile = (DefaultBasketProfile) feed.use(new DefaultBasketProfile(feed.client, feed.bean(), 0, feed.algorithm,
				new DefaultTradeConfig(), exec));
		t = feed.inBasket(profile, HostFeed.security(10, 10.2, 1000), 1000, 10);
		out = HostFeed.send(profile, t, 400);
		out.getOrder().ExDestination = "NYSE";
		out.getOrder().setUserDefinedField(9920, "AB");
		Execution e = out.createFill(10.05, 100, "", "");
		e.ExecBroker = execBroker;
		e.LastMkt = lastMkt;
		e.setUserDefinedField(9724, "X1");
		HostFeed.broker(profile, out, t, e);
		return HostFeed.lastExec(t);
	}

	@Test
	public void defaultRepliesGoToTheSenderWithTheBrokersFields() throws Exception {
		Execution f = fill(new DefaultExecutionProfile(feed.client), "GSCO", "N");
		assertEquals("GSCO", f.ExecBroker);
		assertEquals(100, f.LastShares);
		assertEquals(10.05, f.LastPx, 1e-9);
		assertEquals(feed.client, f.DeliverToCompID);
		assertEquals("TRADER", f.DeliverToSubID);

		// A replace from 1000 to 1200 with only 400 working is answered with ExecType and
		// OrdStatus 5, again sent to the sender.
		profile.handle(HostFeed.replace(t, 1200, 10));
		Execution accept = HostFeed.lastExec(t);
		assertEquals("5", accept.ExecType);
		assertEquals("5", accept.OrdStatus);
		assertEquals(feed.client, accept.DeliverToCompID);
	}

	@Test
	public void brilavoExecBrokerComesFromTheBrokerCodeFile() throws Exception {
		String file = HostFeed.file(folder, "# exDest,9920,commission,code,type\nNYSE,AB,0.02,FT1,CPS\nARCA,AB,0.03,FT2,BPS\n");
		BrokerCodeCollection codes = new BrokerCodeCollection();
		codes.load(file);

		// NYSE with AB matches the first record, so ExecBroker becomes code/type/commission//9920.
		assertEquals("FT1/CPS/0.02//AB", fill(new BrilavoExecutionProfile(feed.client, codes), "GSCO", "ARCA").ExecBroker);

		// With no ExDestination, LastMkt ARCA selects the second record.
		out.getOrder().ExDestination = "";
		Execution e = out.createFill(10, 50, "", "");
		e.LastMkt = "ARCA";
		HostFeed.broker(profile, out, t, e);
		assertEquals("FT2/BPS/0.03//AB", HostFeed.lastExec(t).ExecBroker);
		// BATS has no record, which gives an empty ExecBroker.
		out.getOrder().ExDestination = "BATS";
		HostFeed.fill(profile, out, t, 10, 50);
		assertEquals("", HostFeed.lastExec(t).ExecBroker);
	}

	@Test
	public void blackrockExecBrokerIsTheOutboundDestination() throws Exception {
		// Here ExecBroker is the outbound's ExDestination, not the broker's GSCO.
		assertEquals("NYSE", fill(new BlackrockExecutionProfile(feed.client), "GSCO", "N").ExecBroker);
	}

	@Test
	public void keybankFillIsPlain() throws Exception {
		Execution f = fill(new KeybankExecutionProfile(feed.client), "GSCO", "N");
		assertEquals(100, f.LastShares);
		// Neither ExecBroker nor the delivery fields are set on this client fill.
		assertNull(f.ExecBroker);
		assertNull(f.DeliverToCompID);
	}

	@Test
	public void rbcCopiesUdf9724AndLastMarket() throws Exception {
		Execution f = fill(new RBCExecutionProfile(feed.client), "GSCO", "N");
		assertEquals("X1", f.getUserDefinedField(9724));
		assertEquals("N", f.LastMkt);
		assertNull(f.ExecBroker);
	}
}

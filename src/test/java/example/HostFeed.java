package example;

import com.brirador.base.Security;
import com.brirador.base.Ticket;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.ZOrder;
import com.brirador.neuron.algorithm.inboundorders.BasketProfile;
import com.brirador.neuron.algorithm.inboundorders.DefaultBasketProfile;
import com.brirador.neuron.algorithm.inboundorders.DefaultExecutionProfile;
import com.brirador.neuron.algorithm.inboundorders.DefaultTradeConfig;
import com.brirador.neuron.orders.BasketBean;
import com.brirador.utils.Inbox;
import com.brirador.utils.QuoteProvider;
import com.brirador.utils.SecurityMaster;

import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * Feeds the stand-in host for the tests as the OMS would: securities, client orders and requests,
 * broker answers. Every feed has its own client comp ID, and every symbol and ID it makes is new.
 */
public class HostFeed {
	private static int seq = 0;

	public final Map basketProfiles = new HashMap();
	public final HashSet validClients = new HashSet();
	public final ExampleAlgorithm algorithm = new ExampleAlgorithm(new HashMap(), basketProfiles, validClients);
	public final String client = uniq("CLI");

	public static synchronized String uniq(String prefix) {
		return prefix + (++seq);
	}

	/** A new symbol in the security master, with a quote. */
	public static String security(double bid, double ask, long volume) {
		String symbol = uniq("S");
		SecurityMaster.getInstance().add(new Security(symbol));
		QuoteProvider.getQuote(symbol).set(bid, ask, bid, volume, ask);
		return symbol;
	}

	public BasketBean bean() {
		BasketBean bean = new BasketBean();
		bean.setBasketID(uniq("B"));
		bean.setCustomer("Customer");
		bean.setAccount("ACC");
		bean.setStrategy("VWAP");
		bean.setClientShortName("SHORT");
		return bean;
	}

	/** The profile the algorithm gives for this feed's orders. */
	public BasketProfile use(BasketProfile profile) {
		basketProfiles.put(client, profile);
		return profile;
	}

	public DefaultBasketProfile defaultProfile() {
		return (DefaultBasketProfile) use(new DefaultBasketProfile(client, bean(), 0, algorithm,
				new DefaultTradeConfig(), new DefaultExecutionProfile(client)));
	}

	public ZOrder order(String symbol, String side, long qty, double price) {
		ZOrder o = new ZOrder();
		o.ClOrdID = uniq("O");
		o.Symbol = symbol;
		o.Side = side;
		o.OrdType = "2";
		o.OrderQty = qty;
		o.Price = price;
		o.Currency = "USD";
		o.OnBehalfOfCompID = client;
		o.OnBehalfOfSubID = "TRADER";
		o.SenderSubID = "TRADER";
		o.DeliverToCompID = "BROKER";
		return o;
	}

	public Ticket receive(String symbol, String side, long qty, double price) {
		return Inbox.getInstance().receive(order(symbol, side, qty, price));
	}

	public List createBasket(Ticket[] tickets) {
		return DefaultBasketProfile.createBasket(new ArrayList(Arrays.asList(tickets)), algorithm);
	}

	/** A buy order handled and put in a basket by the profile. */
	public Ticket inBasket(BasketProfile profile, String symbol, long qty, double price) throws Exception {
		Ticket t = receive(symbol, "1", qty, price);
		profile.handle(t);
		createBasket(new Ticket[] {t});
		return t;
	}

	/** A slice of the order's symbol sent by its basket and acknowledged by the broker. */
	public static Ticket send(BasketProfile profile, Ticket inbound, long shares) throws Exception {
		Ticket out = inbound.getBasket().send(inbound.getSymbol(), shares);
		broker(profile, out, inbound, out.createAcknowledgement());
		return out;
	}

	/** A broker message executed on the outbound ticket, then handed to the profile. */
	public static Execution broker(BasketProfile profile, Ticket out, Ticket inbound, Execution e) throws Exception {
		out.execute(e);
		profile.handle(e, out, inbound);
		return e;
	}

	public static Execution fill(BasketProfile profile, Ticket out, Ticket inbound, double px, long shares) throws Exception {
		return broker(profile, out, inbound, out.createFill(px, shares, "", ""));
	}

	/** A client cancel of the order, received by the inbox. */
	public static OrderCancel cancel(Ticket t) {
		OrderCancel c = new OrderCancel();
		c.TicketID = t.getID();
		c.ClOrdID = uniq("C");
		c.OrigClOrdID = t.getClOrdID();
		Inbox.getInstance().receive(c);
		return c;
	}

	/** A client replace of the order, received by the inbox. */
	public static OrderReplace replace(Ticket t, long qty, double price) {
		OrderReplace r = new OrderReplace();
		r.TicketID = t.getID();
		r.ClOrdID = uniq("R");
		r.OrigClOrdID = t.getClOrdID();
		r.Symbol = t.getSymbol();
		r.Side = t.getSide();
		r.OrdType = "2";
		r.OrderQty = qty;
		r.Price = price;
		Inbox.getInstance().receive(r);
		return r;
	}

	/** The last message the ticket sent, or null. */
	public static Object last(Ticket t) {
		List m = t.getMessages();
		return m.isEmpty() ? null : m.get(m.size() - 1);
	}

	public static Execution lastExec(Ticket t) {
		return (Execution) last(t);
	}

	/** The ExecTypes of the messages the ticket sent, comma separated; a cancel reject shows as "CxlRej". */
	public static String types(Ticket t) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < t.getMessages().size(); i++) {
			Object m = t.getMessages().get(i);
			sb.append(i == 0 ? "" : ",").append(m instanceof Execution ? ((Execution) m).ExecType : "CxlRej");
		}
		return sb.toString();
	}

	/** A client file with the given text, in the test's temporary folder; returns its path. */
	public static String file(TemporaryFolder folder, String text) throws Exception {
		File f = folder.newFile();
		Files.write(f.toPath(), text.getBytes());
		return f.getPath();
	}
}

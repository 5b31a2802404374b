/*
 * Drives one basket profile through the life of three buy orders for one client. It registers two
 * securities with quotes, hands the orders to the profile through the algorithm's lookup by
 * OnBehalfOfCompID, and groups them into baskets. It then sends part of the first order to a
 * broker and replays the broker's ack, fill and cancel around the client's cancel, executing each
 * broker message on the outbound ticket before the profile sees it. It ends by printing each
 * ticket's messages and each distinct basket.
 */
package example;

import com.brirador.base.Basket;
import com.brirador.base.BasketSymbolStatus;
import com.brirador.base.Security;
import com.brirador.base.Ticket;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.ZOrder;
import com.brirador.neuron.algorithm.inboundorders.DefaultBasketProfile;
import com.brirador.neuron.algorithm.inboundorders.DefaultExecutionProfile;
import com.brirador.neuron.algorithm.inboundorders.DefaultTradeConfig;
import com.brirador.neuron.orders.BasketBean;
import com.brirador.utils.Inbox;
import com.brirador.utils.QuoteProvider;
import com.brirador.utils.SecurityMaster;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The start: plays the OMS's part on the stand-in host for three client orders, from arrival to
 * a client cancel, and prints what the client gets and the baskets made.
 */
public class ExampleRun {

	public static void main(String[] args) throws Exception {
		// Symbols and quotes go into the shared singletons before any order is received or
		// handled.
		SecurityMaster.getInstance().add(new Security("IBM"));
		SecurityMaster.getInstance().add(new Security("MSFT"));
		QuoteProvider.getQuote("IBM").set(149.90, 150.10, 150.00, 120000, 149.95);
		QuoteProvider.getQuote("MSFT").set(299.80, 300.20, 300.00, 80000, 300.05);

		Map basketProfiles = new HashMap();
		// The execution-profile map and the valid-client set stay empty. Only the basket-profile
		// map is filled, under the key CLIA, which is the value receive puts in OnBehalfOfCompID,
		// so getBasketProfile resolves all three tickets to this one profile.
		ExampleAlgorithm algorithm = new ExampleAlgorithm(new HashMap(), basketProfiles, new HashSet());
		BasketBean bean = new BasketBean();
		bean.setBasketID("EX");
		bean.setCustomer("Client A");
		bean.setAccount("ACC1");
		bean.setStrategy("VWAP");
		bean.setClientShortName("CLIA");
		DefaultBasketProfile profile = new DefaultBasketProfile("CLIA", bean, 0, algorithm,
				new DefaultTradeConfig(), new DefaultExecutionProfile("CLIA"));
		basketProfiles.put("CLIA", profile);

		List tickets = new ArrayList();
		tickets.add(receive("ORD1", "IBM", 1000, 150.00));
		tickets.add(receive("ORD2", "IBM", 500, 150.00));
		tickets.add(receive("ORD3", "MSFT", 800, 300.00));
		// Every ticket is handled before any basket is built from the list.
		for (int i = 0; i < tickets.size(); i++)
			System.out.println("handle(" + ((Ticket) tickets.get(i)).getClOrdID() + "): " + profile.handle((Ticket) tickets.get(i)));
		// createBasket returns a list of error strings. ORD2 repeats IBM, so it lands in a
		// different basket from ORD1.
		System.out.println("createBasket errors: " + DefaultBasketProfile.createBasket(tickets, algorithm));

		Ticket order = (Ticket) tickets.get(0);
		Basket basket = order.getBasket();
		// 400 of ORD1's 1000 shares go out on one outbound ticket, and the other 600 stay unsent
		// in the basket.
		Ticket outbound = basket.send("IBM", 400);
		Execution ack = outbound.createAcknowledgement();
		outbound.execute(ack);
		profile.handle(ack, outbound, order);
		// A fill of 300 at 150.05 leaves 100 of the 400 still working at the broker.
		Execution fill = outbound.createFill(150.05, 300, "", "");
		outbound.execute(fill);
		profile.handle(fill, outbound, order);

		// OrigClOrdID must match the order's ClOrdID, or the profile answers with a CancelReject
		// instead of working the cancel.
		OrderCancel cancel = new OrderCancel();
		cancel.TicketID = order.getID();
		cancel.ClOrdID = "ORD1-C";
		cancel.OrigClOrdID = order.getClOrdID();
		Inbox.getInstance().receive(cancel);
		profile.handle(cancel);
		// The broker's cancel of the last 100 working shares is what lets the profile finish the
		// client cancel.
		Execution out = outbound.createCancel();
		outbound.execute(out);
		profile.handle(out, outbound, order);

		for (int i = 0; i < tickets.size(); i++)
			printMessages((Ticket) tickets.get(i));
		// The set prints each basket once, however many tickets point to it. Its iteration order
		// is not fixed.
		HashSet baskets = new HashSet();
		for (int i = 0; i < tickets.size(); i++)
			baskets.add(((Ticket) tickets.get(i)).getBasket());
		for (Iterator it = baskets.iterator(); it.hasNext();)
			printBasket((Basket) it.next());
	}

	private static Ticket receive(String clOrdID, String symbol, long qty, double price) {
		ZOrder o = new ZOrder();
		o.ClOrdID = clOrdID;
		o.Symbol = symbol;
		o.Side = "1";
		o.OrdType = "2";
		o.OrderQty = qty;
		o.Price = price;
		o.Currency = "USD";
		o.OnBehalfOfCompID = "CLIA";
		o.OnBehalfOfSubID = "TRADER1";
		return Inbox.getInstance().receive(o);
	}

	private static void printMessages(Ticket t) {
		System.out.println("Client gets for " + t.getID() + " (" + t.getSymbol() + "):");
		for (Iterator it = t.getMessages().iterator(); it.hasNext();) {
			Object m = it.next();
			if (m instanceof Execution) {
				Execution e = (Execution) m;
				System.out.println("  Execution ExecType=" + e.ExecType + " OrdStatus=" + e.OrdStatus
						+ " LastShares=" + e.LastShares + " LastPx=" + e.LastPx + " CumQty=" + e.CumQty
						+ " LeavesQty=" + e.LeavesQty + " AvgPx=" + e.AvgPx + " to " + e.DeliverToCompID + "/" + e.DeliverToSubID);
			} else {
				// Any message that is not an Execution is cast to CancelReject, so a ticket
				// holding another type would throw here.
				CancelReject r = (CancelReject) m;
				System.out.println("  CancelReject OrdStatus=" + r.OrdStatus + " Text=" + r.Text);
			}
		}
	}

	private static void printBasket(Basket b) {
		System.out.println("Basket " + b.getID() + " side=" + b.getSide() + " strategy=" + b.getStrategy());
		for (Iterator it = b.getStatusSymbols().iterator(); it.hasNext();) {
			BasketSymbolStatus bss = (BasketSymbolStatus) it.next();
			System.out.println("  " + bss.getSymbol() + " order=" + bss.getInboundTicket().getClOrdID()
					+ " total=" + bss.getTotalShares() + " exec=" + bss.getExecShares() + " leaves=" + bss.getLeavesShares()
					+ " open=" + bss.getOpenShares() + " userPrice=" + bss.getUserPrice() + " strike=" + bss.getStrikePrice());
		}
	}
}

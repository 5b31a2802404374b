/* Stand-in for the OMS host's inbox: the inbound client tickets by ID. */
package com.brirador.utils;

import com.brirador.base.Basket;
import com.brirador.base.BasketSymbolStatus;
import com.brirador.base.Ticket;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;

import java.util.HashMap;
import java.util.Map;

public class Inbox {
	private static Inbox instance = new Inbox();
	private Map tickets = new HashMap();

	public static Inbox getInstance() {
		return instance;
	}

	/** Playing the host: a client order arrives as a new inbound ticket, pending ack. */
	public synchronized Ticket receive(ZOrder order) {
		Ticket t = new Ticket(order);
		tickets.put(t.getID(), t);
		return t;
	}

	/** Playing the host: a client cancel becomes the latest, pending request of its ticket. */
	public void receive(OrderCancel cancel) {
		get(cancel.getTicketID()).requestCancel(cancel);
	}

	/** Playing the host: a client replace becomes the latest, pending request of its ticket. */
	public void receive(OrderReplace replace) {
		get(replace.getTicketID()).requestReplace(replace);
	}

	public synchronized Ticket get(String ticketID) {
		return (Ticket) tickets.get(ticketID);
	}

	public Ticket getInboundTicket(String ticketID) {
		return get(ticketID);
	}

	/** Builds a basket with one symbol per ticket, at the order's quantity and price, and stores it. */
	public Basket createTradeableBasket(String basketID, String[] ticketIDs, String customer, String account,
			String strategy, String side) throws Exception {
		Basket basket = new Basket();
		basket.setID(basketID);
		basket.setSide(side);
		basket.setCustomerName(customer);
		basket.setAccountNO(account);
		basket.setStrategy(strategy);
		for (int i = 0; i < ticketIDs.length; i++) {
			Ticket t = get(ticketIDs[i]);
			if (t == null) throw new Exception("No inbound ticket " + ticketIDs[i]);
			BasketSymbolStatus bss = BasketSymbolStatus.createBasketSymbolStatus(t.getSymbol(), t.getOrderQty(), t.getOrderPrice(), 1);
			bss.setUserPrice(t.getOrderPrice());
			bss.setInboundTicket(t);
			basket.addSymbol(bss, true);
		}
		ZConnection.getBasketStore().put(basketID, basket);
		return basket;
	}
}

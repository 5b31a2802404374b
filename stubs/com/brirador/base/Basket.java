/*
 * Stand-in for the OMS host's basket: one BasketSymbolStatus per symbol, each with its inbound
 * ticket, and the outbound tickets sent for each symbol.
 */
package com.brirador.base;

import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Basket {
	private String id;
	private String side;
	private String customerName;
	private String accountNO;
	private String strategy;
	private String userID;
	private String compID;
	private String subID;
	private String basketType;
	private boolean agency;
	private boolean unsolicited;
	private double commission;
	private int settleDays;
	private List symbols = new ArrayList();
	private Map outboundTickets = new HashMap();

	public String getID() { return id; }
	public void setID(String v) { id = v; }
	public String getSide() { return side; }
	public void setSide(String v) { side = v; }
	public String getCustomerName() { return customerName; }
	public void setCustomerName(String v) { customerName = v; }
	public String getAccountNO() { return accountNO; }
	public void setAccountNO(String v) { accountNO = v; }
	public String getStrategy() { return strategy; }
	public void setStrategy(String v) { strategy = v; }
	public void setUserID(String v) { userID = v; }
	public void setCompID(String v) { compID = v; }
	public void setSubID(String v) { subID = v; }
	public void setBasketType(String v) { basketType = v; }
	public boolean isAgency() { return agency; }
	public boolean isUnsolicited() { return unsolicited; }
	public double getCommission() { return commission; }
	public int getSettleDays() { return settleDays; }

	public List getStatusSymbols() { return symbols; }
	public int getTotalSymbols() { return symbols.size(); }
	public boolean containsSymbol(String symbol) { return getSymbol(symbol) != null; }

	public String[] getAllSymbolNames() {
		String[] names = new String[symbols.size()];
		for (int i = 0; i < names.length; i++)
			names[i] = ((BasketSymbolStatus) symbols.get(i)).getSymbol();
		return names;
	}

	public BasketSymbolStatus getSymbol(String symbol) {
		for (Iterator it = symbols.iterator(); it.hasNext();) {
			BasketSymbolStatus bss = (BasketSymbolStatus) it.next();
			if (bss.getSymbol().equals(symbol))
				return bss;
		}
		return null;
	}

	public BasketSymbolStatus getSymbolByTicketId(String ticketID) {
		for (Iterator it = symbols.iterator(); it.hasNext();) {
			BasketSymbolStatus bss = (BasketSymbolStatus) it.next();
			if (bss.getInboundTicket() != null && bss.getInboundTicket().getID().equals(ticketID))
				return bss;
		}
		return null;
	}

	/** The second argument is taken as the callers pass it and not read by this stand-in. */
	public void addSymbol(BasketSymbolStatus bss, boolean flag) {
		bss.setBasket(this);
		symbols.add(bss);
		if (bss.getInboundTicket() != null)
			bss.getInboundTicket().setBasket(this);
	}

	public void addSymbols(BasketSymbolStatus[] bss) {
		for (int i = 0; i < bss.length; i++)
			addSymbol(bss[i], true);
	}

	public void addInboundTicket(Ticket ticket, String symbol) {
		getSymbol(symbol).setInboundTicket(ticket);
		ticket.setBasket(this);
	}

	/** The outbound tickets sent for the symbol. */
	public List getTickets(String symbol) {
		List list = (List) outboundTickets.get(symbol);
		if (list == null) {
			list = new ArrayList();
			outboundTickets.put(symbol, list);
		}
		return list;
	}

	public void edit(EditBSS[] edits) {
		for (int i = 0; i < edits.length; i++)
			edit(edits[i]);
	}

	public void edit(EditBSS e) {
		BasketSymbolStatus bss = getSymbol(e.getOldSymbol());
		if (e.shares != null) bss.totalShares = e.shares.longValue();
		if (e.strikePrice != null) bss.strikePrice = e.strikePrice.doubleValue();
		if (e.userPrice != null) bss.userPrice = e.userPrice.doubleValue();
		if (e.currency != null) bss.currency = e.currency;
		if (e.userGroup != null) bss.userGroup = e.userGroup;
		bss.udfs.putAll(e.udfs);
	}

	public void edit(EditBasket e) {
		agency = e.agency;
		unsolicited = e.unsolicited;
		commission = e.commission;
		settleDays = e.settleDays;
	}

	public void cancel(String[] symbols) throws Exception {
		for (int i = 0; i < symbols.length; i++)
			for (Iterator it = getTickets(symbols[i]).iterator(); it.hasNext();) {
				Ticket t = (Ticket) it.next();
				if (t.isOpenOrder()) t.cancel();
			}
	}

	public void replace(String[] symbols, ReplaceData rd) throws Exception {
		for (int i = 0; i < symbols.length; i++)
			for (Iterator it = getTickets(symbols[i]).iterator(); it.hasNext();) {
				Ticket t = (Ticket) it.next();
				if (t.isOpenOrder()) t.replace(rd);
			}
	}

	public void validate() throws Exception {
		String[] needed = {id, side, customerName, accountNO, strategy, userID, compID, subID, basketType};
		for (int i = 0; i < needed.length; i++)
			if (needed[i] == null) throw new Exception("Basket " + id + " misses a field the OMS needs");
		if (symbols.isEmpty()) throw new Exception("Basket " + id + " has no symbols");
	}

	/** Playing the host: sends a slice of the symbol to a broker at the symbol's user price. */
	public Ticket send(String symbol, long shares) {
		ZOrder order = new ZOrder();
		order.Symbol = symbol;
		order.Side = side;
		order.OrderQty = shares;
		order.Price = getSymbol(symbol).getUserPrice();
		order.OrdType = "2";
		Ticket t = new Ticket(order);
		order.ClOrdID = t.getID();
		t.setBasket(this);
		getTickets(symbol).add(t);
		ZConnection.getTicketStore().put(t);
		return t;
	}
}

/*
 * Stand-in for the OMS host's basket symbol status. Its figures come from the outbound tickets
 * the basket sent for the symbol; totals, prices, currency, user group and UDFs are set at
 * creation and by edits.
 */
package com.brirador.base;

import com.brirador.sahara.quotefeed.Quote;
import com.brirador.utils.QuoteProvider;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class BasketSymbolStatus {
	String symbol;
	long totalShares;
	double strikePrice;
	double userPrice;
	String currency;
	String userGroup;
	Map udfs = new HashMap();
	private String basketID;
	private String customer;
	private String account;
	private String strategy;
	private String side;
	private Ticket inboundTicket;
	private Basket basket;

	/** The fourth argument is taken as the callers pass it and not read by this stand-in. */
	public static BasketSymbolStatus createBasketSymbolStatus(String symbol, long shares, double strikePrice, int code) {
		BasketSymbolStatus bss = new BasketSymbolStatus();
		bss.symbol = symbol;
		bss.totalShares = shares;
		bss.strikePrice = strikePrice;
		return bss;
	}

	public String getSymbol() { return symbol; }
	public void setSymbol(String v) { symbol = v; }
	public long getTotalShares() { return totalShares; }
	public double getStrikePrice() { return strikePrice; }
	public double getUserPrice() { return userPrice; }
	public void setUserPrice(double v) { userPrice = v; }
	public String getCurrency() { return currency; }
	public void setCurrency(String v) { currency = v; }
	public String getUserGroup() { return userGroup; }
	public void setUserGroup(String v) { userGroup = v; }
	public void setUserDefinedField1(String v) { udfs.put("UDF1", v); }
	public void setUserDefinedField2(String v) { udfs.put("UDF2", v); }
	public void setUDF(String name, String v) { udfs.put(name, v); }
	public String getUDF(String name) { return (String) udfs.get(name); }
	public void setBasketID(String v) { basketID = v; }
	public void setCustomer(String v) { customer = v; }
	public void setAccount(String v) { account = v; }
	public void setStrategy(String v) { strategy = v; }
	public void setSide(String v) { side = v; }
	public Ticket getInboundTicket() { return inboundTicket; }
	public void setInboundTicket(Ticket t) { inboundTicket = t; }
	public Basket getBasket() { return basket; }
	void setBasket(Basket b) { basket = b; }

	public Quote getQuote() {
		return QuoteProvider.getQuote(symbol);
	}

	public long getExecShares() {
		long sum = 0;
		for (Iterator it = outbound(); it.hasNext();)
			sum += ((Ticket) it.next()).getCumQty();
		return sum;
	}

	public double getExecMV() {
		double sum = 0;
		for (Iterator it = outbound(); it.hasNext();)
			sum += ((Ticket) it.next()).getTotalPrice();
		return sum;
	}

	public double getAvgPrice() {
		long exec = getExecShares();
		return exec == 0 ? 0 : getExecMV() / exec;
	}

	public long getLeavesShares() {
		long sum = 0;
		for (Iterator it = outbound(); it.hasNext();)
			sum += ((Ticket) it.next()).getLeavesShares();
		return sum;
	}

	public long getCommitedShares() {
		return getExecShares() + getLeavesShares();
	}

	public long getOpenShares() {
		return Math.max(0, totalShares - getCommitedShares());
	}

	private Iterator outbound() {
		return basket == null ? new java.util.ArrayList().iterator() : basket.getTickets(symbol).iterator();
	}
}

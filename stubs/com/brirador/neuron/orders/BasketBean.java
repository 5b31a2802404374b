/* Stand-in for the OMS host's basket settings bean. */
package com.brirador.neuron.orders;

public class BasketBean {
	private String basketID;
	private String customer;
	private String account;
	private String strategy;
	private String clientShortName;
	private boolean agency;
	private boolean unsolicited;
	private double commission;
	private int settleDays;

	public String getBasketID() { return basketID; }
	public void setBasketID(String v) { basketID = v; }
	public String getCustomer() { return customer; }
	public void setCustomer(String v) { customer = v; }
	public String getAccount() { return account; }
	public void setAccount(String v) { account = v; }
	public String getStrategy() { return strategy; }
	public void setStrategy(String v) { strategy = v; }
	public String getClientShortName() { return clientShortName; }
	public void setClientShortName(String v) { clientShortName = v; }
	public boolean isAgency() { return agency; }
	public void setAgency(boolean v) { agency = v; }
	public boolean isUnsolicited() { return unsolicited; }
	public void setUnsolicited(boolean v) { unsolicited = v; }
	public double getCommission() { return commission; }
	public void setCommission(double v) { commission = v; }
	public int getSettleDays() { return settleDays; }
	public void setSettleDays(int v) { settleDays = v; }
}

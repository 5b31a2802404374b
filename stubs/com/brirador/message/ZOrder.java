/* Stand-in for the OMS host's order message (a client order, or an order sent to a broker). */
package com.brirador.message;

public class ZOrder extends Message {
	public String OrdType;
	public double Price;
	public double StopPx;
	public long OrderQty;
	public String Currency;
	public String SecurityDesc;
	public String Account;
	public String ExDestination;

	public long getOrderQty() { return OrderQty; }
	public double getPrice() { return Price; }
	public String getDestinationName() { return ExDestination; }
}

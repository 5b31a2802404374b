/* Stand-in for the OMS host's replace request on an outbound order. Without setOrderQty the quantity stays. */
package com.brirador.base;

public class ReplaceData {
	String ordType;
	double price;
	long orderQty;

	/** The second argument is taken as the callers pass it and not read by this stand-in. */
	public ReplaceData(String ordType, int code, double price) {
		this.ordType = ordType;
		this.price = price;
	}

	public void setOrderQty(long orderQty) {
		this.orderQty = orderQty;
	}
}

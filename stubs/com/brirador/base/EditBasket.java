/* Stand-in for the OMS host's edit of basket-level settings. */
package com.brirador.base;

public class EditBasket {
	boolean agency;
	boolean unsolicited;
	double commission;
	int settleDays;

	public void setAgency(boolean v) { agency = v; }
	public void setUnsolicited(boolean v) { unsolicited = v; }
	public void setCommision(double v) { commission = v; }
	public void setSettleDays(int v) { settleDays = v; }
}

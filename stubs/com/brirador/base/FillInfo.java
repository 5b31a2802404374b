/* Stand-in for the OMS host's record of one fill, bust or correction on a ticket. */
package com.brirador.base;

public class FillInfo {
	private String execID;
	private String execRefID;
	private double price;
	private long shares;

	FillInfo(String execID, String execRefID, double price, long shares) {
		this.execID = execID;
		this.execRefID = execRefID;
		this.price = price;
		this.shares = shares;
	}

	public String getExecID() { return execID; }
	public String getExecRefID() { return execRefID; }
	public double getPrice() { return price; }
	public long getShares() { return shares; }
}

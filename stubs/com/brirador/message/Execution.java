/* Stand-in for the OMS host's execution report. CumQty, LeavesQty and AvgPx are stamped by Ticket.execute. */
package com.brirador.message;

public class Execution extends Message {
	public String ExecID;
	public String ExecRefID;
	public String ExecType;
	public String ExecTransType;
	public String OrdStatus;
	public double LastPx;
	public long LastShares;
	public String ExecBroker;
	public String LastMkt;
	public long CumQty;
	public long LeavesQty;
	public double AvgPx;
}

/*
 * Interface for the messages a basket profile sends back to the client on an inbound ticket. They
 * cover acknowledgements of orders, cancels and replaces; accepting or rejecting cancels and
 * replaces; fills taken from an outbound execution or given as price and quantity; fill
 * corrections and cancels; rejects; unsolicited cancels; and done-for-day. Each implementation
 * decides how its messages are addressed and filled.
 */
package com.brirador.neuron.algorithm.inboundorders;

import com.brirador.base.Ticket;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;

public interface ExecutionProfile {
    public String getKey();
    public void acknowledge(Ticket ticket) throws Exception;
    public void acknowledge(Ticket ticket,OrderReplace replace) throws Exception;
    public void rejectOrder(Ticket ticket,String rejectReason) throws Exception;
    public void acknowledge(Ticket ticket,OrderCancel cxl) throws Exception;
    public void acceptReplace(Ticket ticket,OrderReplace replace) throws Exception;
    public void acceptCancel(Ticket ticket,OrderCancel cxl) throws Exception;
    public void rejectCancel(Ticket ticket,OrderCancel cxl,String rejectReason) throws Exception;
    public void rejectReplace(Ticket ticket,OrderReplace replace,String rejectReason) throws Exception;
    public void sendFill(Ticket ticket,Execution outboundExec) throws Exception;
    public void sendFill(Ticket ticket,double lastPx, long lastShares) throws Exception;
    public void correctFill(Ticket ticket,double lastPx, long lastShares,String execID) throws Exception;
    public void cancelFill(Ticket ticket,String execID) throws Exception;
    public void sendUnsolicitedCancel(Ticket ticket) throws Exception;
    public void reject(Ticket ticket, String reason) throws Exception;
    public void sendDoneForDay(Ticket ticket, Execution outbound) throws Exception;
}

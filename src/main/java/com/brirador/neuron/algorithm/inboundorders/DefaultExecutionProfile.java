/*
 * Builds the client-facing messages for an inbound ticket and sends them through the ticket's
 * execute method. These cover acknowledgements, replace and cancel confirmations, cancel rejects,
 * fills, fill corrections and fill cancels, order rejects and done-for-day. Each message method
 * asks the ticket to create its message and sets DeliverToCompID and DeliverToSubID from the
 * inbound order's OnBehalfOfCompID and OnBehalfOfSubID. A few methods then adjust fields before
 * executing the message. getKey returns the key given to the constructor.
 */
package com.brirador.neuron.algorithm.inboundorders;

import com.brirador.base.Ticket;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;

public class DefaultExecutionProfile implements ExecutionProfile {
    private String key;
    public DefaultExecutionProfile(String key){
        this.key=key;
    }
    public String getKey() {
        return key;
    }
    /**
     * Copying OnBehalfOf into DeliverTo follows FIX hub routing, so the reply travels back through
     * the intermediary to the party that sent the order. Every message method here repeats that
     * addressing.
     */
    public void acknowledge(Ticket ticket) throws Exception{
        Execution exec = ticket.createAcknowledgement();
        exec.setDeliverToCompID(ticket.getOrder().getOnBehalfOfCompID());
        exec.setDeliverToSubID(ticket.getOrder().getOnBehalfOfSubID());
        ticket.execute(exec);
    }
    public void acknowledge(Ticket ticket,OrderReplace orderReplace) throws Exception{
        Execution exec = ticket.createAcknowledgement(orderReplace);
        exec.setDeliverToCompID(ticket.getOrder().getOnBehalfOfCompID());
        exec.setDeliverToSubID(ticket.getOrder().getOnBehalfOfSubID());
        ticket.execute(exec);
    }
    public void acknowledge(Ticket ticket,OrderCancel orderCancel) throws Exception{
        Execution exec = ticket.createAcknowledgement(orderCancel);
        exec.setDeliverToCompID(ticket.getOrder().getOnBehalfOfCompID());
        exec.setDeliverToSubID(ticket.getOrder().getOnBehalfOfSubID());
        ticket.execute(exec);
    }

    /**
     * The confirmation is forced to OrdStatus and ExecType 5, the FIX value for Replaced, whatever
     * createReplaceConfirmation set.
     */
    public void acceptReplace(Ticket ticket,OrderReplace orderReplace) throws Exception{
        Execution exec = ticket.createReplaceConfirmation();
        exec.setDeliverToCompID(ticket.getOrder().getOnBehalfOfCompID());
        exec.setDeliverToSubID(ticket.getOrder().getOnBehalfOfSubID());
        exec.OrdStatus = "5";
        exec.ExecType = "5";
        ticket.execute(exec);
    }

    public void acceptCancel(Ticket ticket,OrderCancel orderCancel) throws Exception{
        Execution exec = ticket.createCancel();
        exec.setDeliverToCompID(ticket.getOrder().getOnBehalfOfCompID());
        exec.setDeliverToSubID(ticket.getOrder().getOnBehalfOfSubID());
        ticket.execute(exec);
    }

    /**
     * The reason goes into Text, so the client sees why the cancel was refused; the replace
     * variant below does the same.
     */
    public void rejectCancel(Ticket ticket,OrderCancel orderCancel,String rejectReason) throws Exception{
        CancelReject cxlrej = ticket.createCancelReject(orderCancel);
        cxlrej.Text=rejectReason;
        cxlrej.setDeliverToCompID(ticket.getOrder().getOnBehalfOfCompID());
        cxlrej.setDeliverToSubID(ticket.getOrder().getOnBehalfOfSubID());
        ticket.execute(cxlrej);
    }

    public void rejectReplace(Ticket ticket,OrderReplace orderReplace,String rejectReason) throws Exception{
        CancelReject cxlrej = ticket.createCancelReject(orderReplace);
        cxlrej.Text=rejectReason;
        cxlrej.setDeliverToCompID(ticket.getOrder().getOnBehalfOfCompID());
        cxlrej.setDeliverToSubID(ticket.getOrder().getOnBehalfOfSubID());
        ticket.execute(cxlrej);
    }

    /**
     * Price and quantity come from the outbound execution's LastPx and LastShares, and the fill is
     * tagged with the ticket's TargetSubID. ExecBroker is copied so the client sees which broker
     * executed.
     */
    public void sendFill(Ticket ticket,Execution outboundExec) throws Exception{
        Execution exec = ticket.createFill(outboundExec.LastPx, outboundExec.LastShares,ticket.getTargetSubID(),"");
        exec.setDeliverToCompID(ticket.getOrder().getOnBehalfOfCompID());
        exec.setDeliverToSubID(ticket.getOrder().getOnBehalfOfSubID());
        exec.ExecBroker=outboundExec.ExecBroker;
        ticket.execute(exec);
    }

    /**
     * Builds the same order reject as reject further down; the interface declares both.
     */
    public void rejectOrder(Ticket ticket,String rejectReason) throws Exception{
        Execution exec = ticket.createOrderReject(rejectReason);
        exec.setDeliverToCompID(ticket.getOrder().getOnBehalfOfCompID());
        exec.setDeliverToSubID(ticket.getOrder().getOnBehalfOfSubID());
        ticket.execute(exec);
    }

    /**
     * The caller chooses price and quantity instead of taking them from an outbound execution, and
     * ExecBroker is left as createFill set it.
     */
    public void sendFill(Ticket ticket,double lastPx, long lastShares) throws Exception{
        Execution exec = ticket.createFill(lastPx,lastShares, ticket.getTargetSubID(), "");
        exec.setDeliverToCompID(ticket.getOrder().getOnBehalfOfCompID());
        exec.setDeliverToSubID(ticket.getOrder().getOnBehalfOfSubID());
        ticket.execute(exec);
    }

    /**
     * Corrects the earlier fill identified by execID to the given price and quantity.
     */
    public void correctFill(Ticket ticket,double lastPx, long lastShares,String execID) throws Exception {
        Execution exec = ticket.createFillCorrect(lastPx, lastShares, execID);
        exec.setDeliverToCompID(ticket.getOrder().getOnBehalfOfCompID());
        exec.setDeliverToSubID(ticket.getOrder().getOnBehalfOfSubID());
        ticket.execute(exec);
    }

    /**
     * Cancels the earlier fill identified by execID.
     */
    public void cancelFill(Ticket ticket,String execID) throws Exception {
        Execution exec = ticket.createFillCancel(execID);
        exec.setDeliverToCompID(ticket.getOrder().getOnBehalfOfCompID());
        exec.setDeliverToSubID(ticket.getOrder().getOnBehalfOfSubID());
        ticket.execute(exec);
    }

    /**
     * Sends the same cancel message as acceptCancel, for a cancel the client did not request.
     */
    public void sendUnsolicitedCancel(Ticket ticket) throws Exception{
            Execution exec = ticket.createCancel();
        exec.setDeliverToCompID(ticket.getOrder().getOnBehalfOfCompID());
        exec.setDeliverToSubID(ticket.getOrder().getOnBehalfOfSubID());
        ticket.execute(exec);
    }

    public void reject(Ticket ticket, String reason) throws Exception {
        Execution exec = ticket.createOrderReject(reason);
        exec.setDeliverToCompID(ticket.getOrder().getOnBehalfOfCompID());
        exec.setDeliverToSubID(ticket.getOrder().getOnBehalfOfSubID());
        ticket.execute(exec);
    }

    /**
     * Passes on the outbound execution's Text, so the client receives the reason given downstream
     * for ending the order.
     */
    public void sendDoneForDay(Ticket ticket, Execution outbound) throws Exception{
        Execution exec = ticket.createDoneForDay();
        exec.Text=outbound.Text;
        exec.setDeliverToCompID(ticket.getOrder().getOnBehalfOfCompID());
        exec.setDeliverToSubID(ticket.getOrder().getOnBehalfOfSubID());
        ticket.execute(exec);
    }
}

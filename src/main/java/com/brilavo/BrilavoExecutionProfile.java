/*
 * Turns an outbound execution into a fill on the inbound ticket and stamps the fill's ExecBroker
 * with a code looked up in a BrokerCodeCollection, keyed by the outbound order's execution
 * destination and its user-defined field 9920.
 */
package com.brilavo;

import com.brirador.base.Ticket;
import com.brirador.message.Execution;
import com.brirador.neuron.algorithm.inboundorders.DefaultExecutionProfile;
import com.brirador.sahara.communicator.ZConnection;

public class BrilavoExecutionProfile extends DefaultExecutionProfile{

	private BrokerCodeCollection brokerCodes;
	
	public BrilavoExecutionProfile(String key, BrokerCodeCollection brokerCodes) {
		super(key);
		this.brokerCodes = brokerCodes;
	}
	
	@Override
	public void sendFill(Ticket ticket,Execution outboundExec) throws Exception{
		
        Execution exec=ticket.createFill(outboundExec.LastPx, outboundExec.LastShares, "", "");
		Ticket outboundTicket = ZConnection.getTicketStore().get(outboundExec.getTicketID());
		String exDestination = outboundTicket.getOrder().ExDestination;
		// When the outbound order has no ExDestination, the execution's LastMkt becomes the lookup
		// key; a key with no loaded record leaves ExecBroker empty.
		if(exDestination == null || exDestination.length() == 0) exDestination = outboundExec.LastMkt;
		exec.ExecBroker = this.brokerCodes.getExecBroker(exDestination, outboundTicket.getOrder().getUserDefinedField(9920));
		ticket.execute(exec);
		
	}

}

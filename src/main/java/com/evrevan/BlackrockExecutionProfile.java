/*
 * Replaces the parent's fill relay. The fill carries no DeliverTo routing and no TargetSubID. Its
 * ExecBroker is the destination name of the outbound order, found in the ticket store by the
 * outbound execution's ticket ID. All other messages come from the parent unchanged.
 */
package com.evrevan;

import com.brirador.base.Ticket;
import com.brirador.message.Execution;
import com.brirador.neuron.algorithm.inboundorders.DefaultExecutionProfile;
import com.brirador.sahara.communicator.ZConnection;

public class BlackrockExecutionProfile extends DefaultExecutionProfile
{
	public BlackrockExecutionProfile(String key)
	{
		super(key);
	}

	/**
	 * Send Fill back to inbound connection
	 */
	public void sendFill(Ticket ticket, Execution outboundExec) throws Exception
	{
		Execution exec = ticket.createFill(outboundExec.LastPx, outboundExec.LastShares, "", "");
		Ticket obticket=ZConnection.getTicketStore().get(outboundExec.getTicketID());
		exec.ExecBroker=obticket.getOrder().getDestinationName();
		ticket.execute(exec);
	}
}

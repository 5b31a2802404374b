/*
 * Execution profile whose sendFill creates a fill on the inbound ticket from the outbound
 * execution's last price and last shares, passing empty strings for the remaining two arguments,
 * and then executes it.
 */
package com.evbemex;

import com.brirador.base.Ticket;
import com.brirador.message.Execution;
import com.brirador.neuron.algorithm.inboundorders.DefaultExecutionProfile;

public class KeybankExecutionProfile extends DefaultExecutionProfile{
    public KeybankExecutionProfile(String profileID){
        super(profileID);
    }

     public void sendFill(Ticket ticket,Execution outboundExec) throws Exception{
        Execution exec = ticket.createFill(outboundExec.LastPx,outboundExec.LastShares,
                                    "","");
        ticket.execute(exec);
    }

}

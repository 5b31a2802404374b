/*
 * Execution profile whose sendFill creates a fill on the inbound ticket from the outbound
 * execution's last price and shares, copies user-defined field 9724 and the last market across,
 * and then executes it.
 */
package com.valvario;

import com.brirador.base.Ticket;
import com.brirador.message.Execution;
import com.brirador.neuron.algorithm.inboundorders.DefaultExecutionProfile;

public class RBCExecutionProfile extends DefaultExecutionProfile{
    public RBCExecutionProfile(String profileID){
        super(profileID);
    }

     public void sendFill(Ticket ticket,Execution outboundExec) throws Exception{
        Execution exec = ticket.createFill(outboundExec.LastPx,outboundExec.LastShares,
                                    "","");
        exec.setUserDefinedField(9724,outboundExec.getUserDefinedField(9724));
        exec.LastMkt = outboundExec.LastMkt;
        ticket.execute(exec);
    }

  }

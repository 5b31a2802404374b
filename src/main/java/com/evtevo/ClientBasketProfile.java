/*
 * Before passing an outbound execution to the parent handling, acknowledges the inbound ticket if
 * it is still pending acknowledgement. The client therefore receives the ack before any fill or
 * status forwarded for that order.
 */
package com.evtevo;

import com.brirador.base.Ticket;
import com.brirador.message.Execution;
import com.brirador.neuron.algorithm.inboundorders.DefaultBasketProfile;
import com.brirador.neuron.algorithm.inboundorders.ExecutionProfile;
import com.brirador.neuron.algorithm.inboundorders.IAlgorithm;
import com.brirador.neuron.algorithm.inboundorders.TradeConfig;
import com.brirador.neuron.orders.BasketBean;

public class ClientBasketProfile extends DefaultBasketProfile {

    public ClientBasketProfile(String key, BasketBean basketBean, long waitTime, IAlgorithm algorithm, TradeConfig tradeConfig,
                               ExecutionProfile execProfile) {
        super(key, basketBean, waitTime, algorithm, tradeConfig, execProfile);

    }


    public void handle(Execution execution, Ticket outboundTicket, Ticket inboundTicket) throws Exception {
        if (inboundTicket.isPendingAck()) {
            execProfile.acknowledge(inboundTicket);
        }
        super.handle(execution, outboundTicket, inboundTicket);
    }

}

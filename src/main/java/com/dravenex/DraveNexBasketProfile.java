/*
 * Replaces the parent's handling of client replace requests. It finds the inbound ticket and
 * acknowledges if configured, then stops unless replace processing is on. A request that fails
 * validation is rejected. A basketed order is then either forwarded to the outbound order through
 * TicketUtils.cancelReplaceOutbound, or accepted at once with the basket symbol edited to the new
 * quantity and price. An order outside any basket is accepted straight after validation.
 */
package com.dravenex;

import com.brirador.base.Basket;
import com.brirador.base.BasketSymbolStatus;
import com.brirador.base.Ticket;
import com.brirador.message.OrderReplace;
import com.brirador.neuron.algorithm.inboundorders.DefaultBasketProfile;
import com.brirador.neuron.algorithm.inboundorders.ExecutionProfile;
import com.brirador.neuron.algorithm.inboundorders.IAlgorithm;
import com.brirador.neuron.algorithm.inboundorders.TicketUtils;
import com.brirador.neuron.algorithm.inboundorders.TradeConfig;
import com.brirador.neuron.orders.BasketBean;

public class DraveNexBasketProfile extends DefaultBasketProfile {
	
	public DraveNexBasketProfile(String key,BasketBean basketBean, long waitTime,IAlgorithm algorithm,TradeConfig tradeConfig,ExecutionProfile execProfile){
		super(key,basketBean, waitTime,algorithm,tradeConfig,execProfile);
	}
	
	public void handle(OrderReplace orderReplace) throws Exception{
		Ticket ticket = inbox.getInboundTicket(orderReplace.getTicketID());
        if(ticket==null) return;

        if(tradeConfig.acknowledgeOrderReplace()){
            execProfile.acknowledge(ticket,orderReplace);
        }


        if(!tradeConfig.processReplaceRequest()) return;

        try{
            TicketUtils.validate(ticket,orderReplace);
        }catch(Exception e){
            execProfile.rejectReplace(ticket,orderReplace,e.getMessage());
            return;
        }

        Basket b = ticket.getBasket();
        if(b!=null){
            BasketSymbolStatus bss = b.getSymbolByTicketId(ticket.getID());
            // Cannot shrink below what is already filled: with 500 executed, a replace to 400 is
            // rejected.
            if(orderReplace.OrderQty < bss.getExecShares()){
                execProfile.rejectReplace(ticket,orderReplace,"Order quantity < executed shares");
                return;
            }
            long reduceAmt = ticket.getOrderQty()-orderReplace.OrderQty;
            boolean priceChangeRequested = Math.abs(bss.getUserPrice()-orderReplace.Price)>.001;
            // The request is forwarded downstream only while shares are still working and either
            // the price changes by more than 0.001 or the cut exceeds open shares. Example: an
            // order of 1000 replaced to 600 gives reduceAmt 400. With 300 open, 300 < 400, so it
            // is forwarded. With 500 open, it is accepted here and the basket is edited. A pure
            // quantity increase fails the last clause and is always accepted locally.
            if(bss.getLeavesShares()>0 && (reduceAmt<0 || bss.getOpenShares()<reduceAmt || priceChangeRequested)
                    && (reduceAmt>0 || priceChangeRequested)){
                TicketUtils.cancelReplaceOutbound(bss,ticket,orderReplace);
            }else{
                execProfile.acceptReplace(ticket,orderReplace);
                editBSS(bss,b,orderReplace.getOrderQty(),orderReplace.getPrice());
                algorithm.log(new StringBuffer().append(bss.getSymbol())
                        .append(" in basket:").append(b.getID()).append(" is edited on accepting replace request").toString());
            }
        }else{
            execProfile.acceptReplace(ticket,orderReplace);
        }
	}
	
}

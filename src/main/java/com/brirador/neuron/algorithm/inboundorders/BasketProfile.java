/*
 * Interface for a per-key profile that gathers inbound tickets into baskets and handles client
 * cancel and replace requests, outbound fills and cancel rejects. It holds a TradeConfig that
 * switches steps on or off and an ExecutionProfile that builds the messages sent back to the
 * client; setters can replace both. handleOrders takes an untyped list of orders for one side.
 */
package com.brirador.neuron.algorithm.inboundorders;

import com.brirador.base.Ticket;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.neuron.orders.BasketBean;

import java.util.List;

/**
 * @see DefaultBasketProfile
 */
public interface BasketProfile {
    public String getKey();
    public boolean handle(Ticket ticket) throws Exception;
    public void handle(OrderCancel orderCancel) throws Exception;
    public void handle(OrderReplace orderReplace) throws Exception;
    public void handleOrders(String side, List orders) throws Exception;
    public void setBasketBean(BasketBean basketBean);
    public BasketBean getBasketBean();
    public long getWaitTime();
    public void setWaitTime(long waitTime);
    public TradeConfig getTradeConfig();
    public void setTradeConfig(TradeConfig tradeConfig);
    public ExecutionProfile getExecutionProfile();
    public void setExecutionProfile(ExecutionProfile execProfile);
    /**
     * The outbound execution arrives with both its outbound ticket and the inbound ticket it maps
     * back to, so an implementation can update the basket and answer the client in one call.
     */
    public void handle(Execution execution,Ticket outboundTicket, Ticket inboundTicket) throws Exception;
    public void handle(CancelReject cancelReject, Ticket outboundTicket, Ticket inboundTicket) throws Exception;
    public void syncOrderWithBasket(Ticket outboundTicket) throws Exception;
    public void handleManual(Ticket ticket, OrderCancel orderCancel) throws Exception;
    public void handleManual(Ticket ticket, OrderReplace orderReplace) throws Exception;
    public void sendUnsolicitedCancel(Ticket ticket) throws Exception;
    public void reject(Ticket ticket, String reason) throws Exception;

    public void clearBaskets();
}

/*
 * Extends the default basket profile to answer replace requests on inbound tickets and to build
 * tradeable baskets from them, using the shared inbox, basketBean, tradeConfig, execProfile and
 * algorithm fields of the superclass. handle(OrderReplace) runs configuration checks and
 * validation, then either edits the ticket's basket symbol in place or cancels and replaces the
 * outbound order. createBasket makes a basket through the inbox, applies basket-level settings,
 * then edits every symbol. addTicketsToBasket appends symbols built from inbound tickets to an
 * existing basket.
 */
package com.evbemex;

import com.brirador.base.Basket;
import com.brirador.base.BasketSymbolStatus;
import com.brirador.base.EditBSS;
import com.brirador.base.EditBasket;
import com.brirador.base.Ticket;
import com.brirador.message.OrderReplace;
import com.brirador.message.ZOrder;
import com.brirador.neuron.algorithm.inboundorders.DefaultBasketProfile;
import com.brirador.neuron.algorithm.inboundorders.ExecutionProfile;
import com.brirador.neuron.algorithm.inboundorders.IAlgorithm;
import com.brirador.neuron.algorithm.inboundorders.TicketUtils;
import com.brirador.neuron.algorithm.inboundorders.TradeConfig;
import com.brirador.neuron.orders.BasketBean;
import com.brirador.utils.QuoteProvider;

import java.util.List;

public class KeybankBasketProfile extends DefaultBasketProfile{
    public KeybankBasketProfile(String profileID,BasketBean basketBean,
                          long basketWaitTime,IAlgorithm strategy,
                          TradeConfig tradeConfig,ExecutionProfile execProfile){
        super(profileID,basketBean,basketWaitTime,strategy,tradeConfig,execProfile);
    }

    /**
     * An unknown ticket id is dropped silently. The acknowledgement goes out before the
     * processReplaceRequest check, so it is sent even when replaces are not processed further.
     */
    public void handle(OrderReplace orderReplace) throws Exception{
        Ticket ticket = inbox.getInboundTicket(orderReplace.getTicketID());
        if (ticket == null){
            return;
        }
        if (tradeConfig.acknowledgeOrderReplace()){
            execProfile.acknowledge(ticket,orderReplace);
        }
        if (!tradeConfig.processReplaceRequest())
            return;

        try{
            TicketUtils.validate(ticket,orderReplace);
        }catch(Exception e){
            execProfile.rejectReplace(ticket,orderReplace,e.getMessage());
            return;
        }

        Basket b = ticket.getBasket();
        if (b != null){
            BasketSymbolStatus bss = b.getSymbolByTicketId(ticket.getID());
            // A new quantity below what is already executed cannot be honoured; for example, with
            // 300 executed, a replace to 200 is rejected.
            if (orderReplace.OrderQty < bss.getExecShares()){
                execProfile.rejectReplace(ticket,orderReplace,"Order quantity < executed shares");
                return;
            }
            // A positive value is a reduction; for example, 1000 reduced to 600 gives 400, which
            // is accepted without a price change only if at least 400 shares are still open.
            long reduceAmt = ticket.getOrderQty() - orderReplace.OrderQty;
            // The new price is compared with the basket symbol's user price, not the ticket's
            // price, using a tolerance of 0.001.
            boolean priceChangeRequested = Math.abs(bss.getUserPrice() - orderReplace.Price) > 0.001;
            // The replace is accepted and the basket edited when there are no leaves shares,
            // when the reduction fits in the open shares without a price change, or when the
            // quantity is not reduced and the price is unchanged; otherwise the outbound
            // order is cancelled and replaced.
            if (bss.getLeavesShares() <= 0 ||
                (reduceAmt >= 0 && bss.getOpenShares() >= reduceAmt && !priceChangeRequested) ||
                (reduceAmt <= 0 && !priceChangeRequested)){
                // The client is told of the acceptance before the basket symbol is changed to the
                // new quantity and price.
                execProfile.acceptReplace(ticket,orderReplace);
                editBSS(bss,b,orderReplace.getOrderQty(),orderReplace.getPrice());
                algorithm.log(bss.getSymbol()+" in basket:"+b.getID()+" is edited on accepting replace request");
            }else
                TicketUtils.cancelReplaceOutbound(bss,ticket,orderReplace);
        }else{

            // A ticket outside any basket has no outbound state to check, so the replace is
            // accepted directly.
            execProfile.acceptReplace(ticket,orderReplace);
        }
    }

      /**
       * Builds one status per ticket, taking the strike from the mid-market quote and the user
       * price from the order price. Currency is copied only when non-empty, and the user group
       * only when a client short name exists. All symbols are then added in a single call.
       */
      protected void addTicketsToBasket(Basket basket,String[] ticketID) throws Exception{
        BasketSymbolStatus[] bss = new BasketSymbolStatus[ticketID.length];
        for (int i=0,size=ticketID.length;i<size;i++){
            Ticket t = inbox.get(ticketID[i]);
            bss[i] = BasketSymbolStatus.createBasketSymbolStatus(
                                                    t.getSymbol(),
                                                    t.getOrderQty(),
                                                    QuoteProvider.getQuote(t.getSymbol()).getMidMarket(),
                                                   1);
            bss[i].setInboundTicket(t);
            bss[i].setUserPrice(t.getOrderPrice());
            if (t.getOrder().Currency!=null && t.getOrder().Currency.length()>0){
                bss[i].setCurrency(t.getOrder().Currency);
            }
            if (basketBean.getClientShortName() !=null){
                bss[i].setUserGroup(basketBean.getClientShortName());
            }
        }
        basket.addSymbols(bss);
    }

    /**
     * The id is the basket bean's id, then "_", then the current millis modulo one week
     * (604,800,000). For example, id 42 with a remainder of 123456789 gives "42_123456789". The 1
     * ms sleep keeps back-to-back calls from reading the same millisecond.
     */
    protected Basket createBasket(String side,String[] tickets) throws Exception{
        Thread.sleep(1); //so next basket has a different id.
        long t = System.currentTimeMillis();
        String basketid = new StringBuffer(String.valueOf(basketBean.getBasketID())).append("_").append(t%(7*24*3600*1000)).toString();
        Basket basket = inbox.createTradeableBasket(basketid, tickets,
                                         basketBean.getCustomer(),basketBean.getAccount(),
                                         basketBean.getStrategy(), side);

        // Basket-level settings (agency, unsolicited, commission, settle days) are applied before
        // the per-symbol edits.
        EditBasket editBasket = new EditBasket();
        editBasket.setAgency(basketBean.isAgency());
        editBasket.setUnsolicited(basketBean.isUnsolicited());
        editBasket.setCommision(basketBean.getCommission());
        editBasket.setSettleDays(basketBean.getSettleDays());
        basket.edit(editBasket);

        List symbols = basket.getStatusSymbols();
        EditBSS[] editBSS = new EditBSS[symbols.size()];
        for (int i=0,size=symbols.size();i<size;i++){
            BasketSymbolStatus bss = (BasketSymbolStatus)symbols.get(i);
            editBSS[i] = new EditBSS(bss.getSymbol());
            // Each symbol's strike is reset to the current mid-market quote, and its user price is
            // taken from the inbound order's price.
            editBSS[i].setStrikePrice(QuoteProvider.getQuote(bss.getSymbol()).getMidMarket());
            ZOrder order = bss.getInboundTicket().getOrder();
            editBSS[i].setUserPrice(order.Price);
            if (order.Currency!=null && order.Currency.length()>0){
                editBSS[i].setCurrency(order.Currency);
            }
            if (basketBean.getClientShortName()!=null){
                editBSS[i].setUserGroup(basketBean.getClientShortName());
            }
        }

        // All symbol edits are applied together in one call after the loop.
        basket.edit(editBSS);

        return basket;
    }
}

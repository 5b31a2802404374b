/*
 * Basket profile that validates and acknowledges inbound tickets, groups them into timed baskets,
 * and answers cancel and replace requests according to basket symbol state. The basket and
 * lastBasketTime fields carry the current basket between calls. handleOrdersWithUniqueSymbol
 * either reuses that basket or creates a new one, and createBasket refreshes both fields. Cancel
 * and replace paths all hinge on leaves shares. With none, the request is confirmed or accepted
 * and the basket symbol is edited. Otherwise the outcome depends on the path: a reject to the
 * client, an error line in the status display, or no response at all.
 */
package com.privirio;

import com.brirador.base.Basket;
import com.brirador.base.BasketSymbolStatus;
import com.brirador.base.EditBSS;
import com.brirador.base.Ticket;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.ZOrder;
import com.brirador.neuron.algorithm.inboundorders.DefaultBasketProfile;
import com.brirador.neuron.algorithm.inboundorders.ExecutionProfile;
import com.brirador.neuron.algorithm.inboundorders.IAlgorithm;
import com.brirador.neuron.algorithm.inboundorders.TicketUtils;
import com.brirador.neuron.algorithm.inboundorders.TradeConfig;
import com.brirador.neuron.gui.ProgressComboBox;
import com.brirador.neuron.gui.StatusController;
import com.brirador.neuron.orders.BasketBean;
import com.brirador.utils.Log;
import com.brirador.utils.QuoteProvider;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ScotiaBasketProfile extends DefaultBasketProfile{
    public static Set dmaUsers = new HashSet();
    /**
     * Milliseconds, here 5 seconds, during which new tickets may join the current basket after its
     * creation.
     */
    public static long WAIT_TIME = 5 * 1000;
    /**
     * The most recently created basket. handleOrdersWithUniqueSymbol reuses it while it is recent
     * and on the same side.
     */
    private Basket basket;
    /**
     * Time in millis at which basket was last created, used against WAIT_TIME.
     */
    private long lastBasketTime;

    public ScotiaBasketProfile(String profileID,BasketBean basketBean,
                          long basketWaitTime,IAlgorithm strategy,
                          TradeConfig tradeConfig,ExecutionProfile execProfile){
        super(profileID,basketBean,basketWaitTime,strategy,tradeConfig,execProfile);
    }


    /**
     * Returns true only when both validations pass. A bad order is rejected to the client with the
     * exception message. An unknown symbol is only logged as an emergency, and no reject is sent.
     * When acknowledgement is configured, the ack is sent with ExecType and OrdStatus both set to
     * "A".
     */
    public boolean handle(Ticket ticket) throws Exception{
        try{
            TicketUtils.validate(ticket.getOrder());
        }catch(Exception e){
            execProfile.rejectOrder(ticket, e.getMessage());
            return false;
        }
        try{
            TicketUtils.validateSymbol(ticket);
        }catch(Exception e){
            Log.emergency("ScotiaBasketProfile","handleTicket",
                          new StringBuffer(String.valueOf(ticket.getSymbol())).append(" is not in Security Master and the order is not handled").toString());
            return false;
        }

        if (tradeConfig.acknowledgeOrder()){
            Execution exec = ticket.createAcknowledgement();
            exec.ExecType="A";
            exec.OrdStatus="A";
            ticket.execute(exec);
        }
        return true;
    }

    /**
     * Turns the ticket list into ids and delegates. The returned basket is discarded, but the
     * basket and lastBasketTime fields are still updated.
     */
    protected void createBasket(String side, List tickets) throws Exception{
         String[] ticketIDs = new String[tickets.size()];
         for (int i =0,size=tickets.size();i<size;i++){
             ticketIDs[i] =((Ticket)tickets.get(i)).getID();
         }
         createBasket(side,ticketIDs);
    }

    /**
     * A new basket is made when none exists, when more than WAIT_TIME has passed since the last
     * creation, or when the side differs. Otherwise tickets whose symbol is new to the basket are
     * appended, and tickets whose symbol it already holds go into a fresh basket. For example,
     * with IBM in the basket, IBM and MSFT tickets send MSFT to the current basket and IBM to a
     * new one.
     */
    protected void handleOrdersWithUniqueSymbol(String side, List tickets) throws Exception {
        if (basket == null ||
            System.currentTimeMillis()-lastBasketTime > WAIT_TIME ||
            !basket.getSide().equals(side)){
            createBasket(side, tickets);
        }else{
            List newBasketTickets = new ArrayList();
            List ticketsToAdd = new ArrayList();
            for(int i=0,size = tickets.size();i<size;i++){
                Ticket t = (Ticket)tickets.get(i);
                if (!basket.containsSymbol(t.getSymbol())){
                    ticketsToAdd.add(t.getID());
                }else{
                    newBasketTickets.add(t.getID());
                }
            }
            if (ticketsToAdd.size()> 0){
                addTicketsToBasket(basket,(String[])ticketsToAdd.toArray(new String[0]));
            }
            // Appending comes first, so it targets the old basket before this call replaces the
            // basket field and restarts the time window.
            if (newBasketTickets.size()> 0){
                createBasket(side,(String[])newBasketTickets.toArray(new String[0]));
            }
        }

    }

    /**
     * Stores the created basket and its creation time in the fields, so the WAIT_TIME window runs
     * from this moment. Each symbol then gets its strike from the mid-market quote and its user
     * price from the inbound order price.
     */
    protected Basket createBasket(String side,String[] tickets) throws Exception{
        Thread.sleep(1); //so next basket has a different id.
        String basketid = getID(basketBean.getBasketID());
        basket = inbox.createTradeableBasket(basketid, tickets,
                                         basketBean.getCustomer(),basketBean.getAccount(),
                                         basketBean.getStrategy(), side);
         lastBasketTime = System.currentTimeMillis();
         List symbols = basket.getStatusSymbols();
        EditBSS[] editBSS = new EditBSS[symbols.size()];
        for (int i=0,size=symbols.size();i<size;i++){
            BasketSymbolStatus bss = (BasketSymbolStatus)symbols.get(i);
            editBSS[i] = new EditBSS(bss.getSymbol());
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

        basket.edit(editBSS);
        return basket;
    }

    /**
     * One formatter per profile instance, used only by getID.
     */
    private SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("yyMMdd-HHmmss");

    // Builds "<basketID>-<yyMMdd-HHmmss>-<zero-padded millis>"
    public String getID(String basketID){
        StringBuffer sb = new StringBuffer();
        long millis = System.currentTimeMillis()%1000;
        sb.append(basketID);
        sb.append("-");
        sb.append(TIME_FORMAT.format(Calendar.getInstance().getTime()));
        sb.append("-");
        // Pads the milliseconds-of-second to three digits; for example, 7 becomes "007", 45
        // becomes "045" and 512 stays "512".
        if (millis < 10)
            sb.append("00");
        else if (millis < 100)
            sb.append("0");
        sb.append(millis);
        return sb.toString();
    }

    /**
     * Acts only while the inbound ticket is still open, and a pending cancel is checked before a
     * pending replace. The basket symbol is found by the outbound ticket's symbol. A replace is
     * accepted only with no leaves shares and executed ≤ new quantity ≤ total. For example, with
     * 200 executed and 1000 total, 500 is accepted and 1200 is rejected.
     */
    public void handle(CancelReject cancelReject,Ticket outboundTicket,Ticket inboundTicket) throws Exception{
        Basket b = outboundTicket.getBasket();
        BasketSymbolStatus bss = b.getSymbol(outboundTicket.getSymbol());
        if (inboundTicket.isOpenOrder()){
            if (inboundTicket.isCancelRequested() && tradeConfig.processCancelRequest()){
                if (bss.getLeavesShares() == 0){
                    sendCancelConfirmation(b,bss,inboundTicket,inboundTicket.getLatestOrderCancel());
                }else
                    execProfile.rejectCancel(inboundTicket,inboundTicket.getLatestOrderCancel(),
                        "Could not cancel open orders on the floor");
            }else if (inboundTicket.isReplaceRequested() && tradeConfig.processReplaceRequest()){
                    OrderReplace or = inboundTicket.getLatestOrderReplace();
                    if (or != null){
                        if (bss.getLeavesShares() == 0 && bss.getExecShares()<=or.OrderQty &&
                            or.OrderQty <= bss.getTotalShares()){
                            execProfile.acceptReplace(inboundTicket,or);
                            editBSS(bss, b, or.getOrderQty(), or.getPrice());
                        }else{
                            execProfile.rejectReplace(inboundTicket,or,"Could not replace orders on the floor");
                        }
                    }

            }
        }
    }

    /**
     * An unknown ticket is ignored. The acknowledgement precedes validation, a failed validation
     * rejects the cancel, and with processCancelRequest off no further response follows.
     */
    public void handle(OrderCancel orderCancel) throws Exception{
        Ticket ticket = inbox.getInboundTicket(orderCancel.getTicketID());
        if (ticket != null){
            if (tradeConfig.acknowledgeOrderCancel()){
                execProfile.acknowledge(ticket,orderCancel);
            }
            try{
                TicketUtils.validate(ticket,orderCancel);
            }catch(Exception e){
                execProfile.rejectCancel(ticket,orderCancel,e.getMessage());
                return;
            }
            if (tradeConfig.processCancelRequest()){
                handleManual(ticket,orderCancel);
            }
        }
    }

    /**
     * A ticket in a basket is confirmed cancelled only when its symbol has no leaves shares.
     * Otherwise an error line goes to the status display, and the client receives neither an
     * accept nor a reject from this method.
     */
    public void handleManual(Ticket ticket,OrderCancel orderCancel) throws Exception{
        Basket b = ticket.getBasket();
        if (b == null){
            //Order is not in a basket, so it can be cancelled directly
            execProfile.acceptCancel(ticket,orderCancel);
        }else{
            BasketSymbolStatus bss = b.getSymbolByTicketId(ticket.getID());
            if (bss.getLeavesShares() == 0){
                sendCancelConfirmation(b,bss,ticket,orderCancel);
            }else
                StatusController.getInstance().getProgressComboBox()
                        .addMessage(new StringBuffer("Could not cancel order[").append(ticket.getSymbol()).append(",")
                               .append(ticket.getID()).append("] due to leaves shares on basket")
                                .toString(),
                                ProgressComboBox.MessageType.ERROR);
        }
    }
    /**
     * The empty body means cancel confirmations from outbound tickets trigger nothing in this
     * profile.
     */
    protected void handleCancelConfirmation(Ticket outboundTicket,
                                                  Ticket inboundTicket,
                                                  Execution execution) throws Exception{

    }


    /**
     * Unlike the acknowledgement, validation happens before the processReplaceRequest check, so
     * invalid requests are rejected even when replaces are not processed. For example, a ticket of
     * 1000 with leaves replaced to 1000 at a new price matches no branch, while 1200 at the same
     * price matches the last one.
     */
    public void handle(OrderReplace orderReplace) throws Exception{
        Ticket ticket = inbox.getInboundTicket(orderReplace.getTicketID());
        if (ticket == null){
            return;
        }
        if (tradeConfig.acknowledgeOrderReplace()){
            execProfile.acknowledge(ticket,orderReplace);
        }

        try{
            TicketUtils.validate(ticket,orderReplace);
        }catch(Exception e){
            execProfile.rejectReplace(ticket,orderReplace,e.getMessage());
            return;
        }

        if (!tradeConfig.processReplaceRequest())
            return;

        Basket b = ticket.getBasket();
        if (b != null){
            BasketSymbolStatus bss = b.getSymbolByTicketId(ticket.getID());
            if (orderReplace.OrderQty < bss.getExecShares()){
                execProfile.rejectReplace(ticket,orderReplace,"Order quantity < executed shares");
                return;
            }
            long reduceAmt = ticket.getOrderQty() - orderReplace.OrderQty;
            boolean priceChangeRequested = Math.abs(bss.getUserPrice() - orderReplace.Price) > 0.001;
            // The replace is accepted and the basket edited when there are no leaves shares,
            // when the reduction fits in the open shares without a price change, or when the
            // quantity is not reduced and the price is unchanged; otherwise nothing is done.
            if (bss.getLeavesShares() <= 0 ||
                (reduceAmt >= 0 && bss.getOpenShares() >= reduceAmt && !priceChangeRequested) ||
                (reduceAmt <= 0 && !priceChangeRequested)){
                // The basket symbol is edited before the client is told, and the accepted replace
                // is also reported in the status display.
                editBSS(bss,b,orderReplace.getOrderQty(),orderReplace.getPrice());
                execProfile.acceptReplace(ticket,orderReplace);
                StatusController.getInstance().getProgressComboBox().addMessage(
                            new StringBuffer("Replace request on order[")
                            .append(ticket.getSymbol()).append(",").append(ticket.getID())
                            .append("] is accepted.").toString(),
                             ProgressComboBox.MessageType.NORMAL);
            }
        }else{
            execProfile.acceptReplace(ticket,orderReplace);
        }
    }

    /**
     * Unlike the client-driven path, the price is not checked here. Any increase is accepted, and
     * a reduction is accepted only if open shares cover it. For example, 1000 reduced to 700 with
     * 200 open needs 300, so only an error line is shown and nothing goes to the client.
     */
    public void handleManual(Ticket ticket,OrderReplace orderReplace) throws Exception{
        Basket b = ticket.getBasket();
        if (b != null){
            BasketSymbolStatus bss = b.getSymbolByTicketId(ticket.getID());
            if (orderReplace.OrderQty < bss.getExecShares()){
                execProfile.rejectReplace(ticket,orderReplace,"Order quantity < executed shares");
                return;
            }
            long reduceAmt = ticket.getOrderQty() - orderReplace.OrderQty;
            // The replace is accepted when there are no leaves shares, when the reduction
            // fits in the open shares, or when the quantity is increased.
            if (bss.getLeavesShares() <= 0 ||
                (reduceAmt >= 0 && bss.getOpenShares() >= reduceAmt) ||
                (reduceAmt < 0)){
                editBSS(bss,b,orderReplace.getOrderQty(),orderReplace.getPrice());

                execProfile.acceptReplace(ticket,orderReplace);
                StatusController.getInstance().getProgressComboBox().addMessage(
                            new StringBuffer("Replace request on order[")
                            .append(ticket.getSymbol()).append(",").append(ticket.getID())
                            .append("] is accepted.").toString(),
                             ProgressComboBox.MessageType.NORMAL);
            }else{
                StatusController.getInstance().getProgressComboBox().addMessage(
                            new StringBuffer("Could not replace order[")
                            .append(ticket.getSymbol()).append(",").append(ticket.getID())
                            .append("] as sent shares of basket < order quantity")
                            .toString(),ProgressComboBox.MessageType.ERROR);
            }
        }else{
            execProfile.acceptReplace(ticket,orderReplace);
        }
    }


    /**
     * The empty body means replace confirmations from outbound tickets trigger nothing in this
     * profile.
     */
    protected void handleReplaceConfirmation(Ticket outboundTicket,
                                                  Ticket inboundTicket,
                                                  Execution execution) throws Exception{

    }

    /**
     * Follows the same leaves-share rule as the manual cancel. An order in a basket is cancelled
     * through the inherited sendUnsolictedCancel only when its symbol has no leaves shares.
     * Otherwise only an error line is shown.
     */
    public void sendUnsolicitedCancel(Ticket ticket) throws Exception{
        Basket b = ticket.getBasket();
        if (b == null){
            //Order is not in a basket, so it can be cancelled directly
            execProfile.sendUnsolicitedCancel(ticket);
        }else{
            BasketSymbolStatus bss = b.getSymbolByTicketId(ticket.getID());
            if (bss.getLeavesShares() == 0){
                sendUnsolictedCancel(b,bss,ticket);
            }else
                StatusController.getInstance().getProgressComboBox()
                        .addMessage(new StringBuffer("Could not cancel order[").append(ticket.getSymbol()).append(",")
                               .append(ticket.getID()).append("] due to leaves shares on basket")
                                .toString(),
                                ProgressComboBox.MessageType.ERROR);
        }
    }

}

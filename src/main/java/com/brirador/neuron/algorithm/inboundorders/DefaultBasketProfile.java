package com.brirador.neuron.algorithm.inboundorders;

import com.brirador.base.Basket;
import com.brirador.base.BasketSymbolStatus;
import com.brirador.base.EditBSS;
import com.brirador.base.FillInfo;
import com.brirador.base.Ticket;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.ZOrder;
import com.brirador.neuron.orders.BasketBean;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Inbox;
import com.brirador.utils.Log;
import com.brirador.utils.QuoteProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 *  This class is the default implementation of BasketProfile. It creates basket for orders
 * of the same side and return list which can generate basket.
 */
public class DefaultBasketProfile implements BasketProfile {

    /**
     * key for this profile. This is necessary to get differences between two different
     * profiles of the same type.
     */
    protected String key;

    /**
     * BasketBean of this profile.
     */
    protected BasketBean basketBean;

    /**
     * TradeConfig of this profile.
     */
    protected TradeConfig tradeConfig;

    /**
     * Data structure to store side to baskets mapping.
     */
    protected Map sideToBaskets = new HashMap();

    /**
     * object to access inbox(order repository)
     */
    protected Inbox inbox = Inbox.getInstance();

    /**
     * Algorithm to whom this profile is attached.
     */
    protected IAlgorithm algorithm;

    /**
     * Sends acknowledgements, fills, rejects and confirmations for the inbound orders.
     */
    protected ExecutionProfile execProfile;

    // Wait time of this profile.
    private long waitTime;

    /**
     * constructor
     * @param key
     * @param basketBean
     * @param waitTime
     * @param algorithm
     * @param tradeConfig
     * @param execProfile
     */
    public DefaultBasketProfile(String key, BasketBean basketBean, long waitTime, IAlgorithm algorithm, TradeConfig tradeConfig, ExecutionProfile execProfile) {
        this.key = key;
        this.basketBean = basketBean;
        this.waitTime = waitTime;
        this.algorithm = algorithm;
        this.tradeConfig = tradeConfig;
		this.execProfile = execProfile;
    }

    /**
     * Returns the key of this profile.
     * @return
     */
    public String getKey() {
        return key;
    }

    /**
     * Clears all the basket list.
     */
    public void clearBaskets() {
        // Only the remembered basket IDs are forgotten and the baskets are untouched. Later orders
        // go into new baskets.
        this.sideToBaskets.clear();
    }

    /**
     *  This does the default validation and acknowledgement for the order.
     */
    public boolean handle(Ticket ticket) throws Exception {
        // An invalid order is rejected to the client, and the symbol check is skipped.
        try {
            TicketUtils.validate(ticket.getOrder());
        } catch(Exception e) {
            execProfile.rejectOrder(ticket, e.getMessage());
            return false;
        }

        // A symbol missing from the security master is only logged. The order is neither rejected
        // nor acknowledged, and the caller gets false.
        try {
        	TicketUtils.validateSymbol(ticket);
        } catch(Exception e) {
            algorithm.log(ticket.getSymbol() + " not in SecurityMaster. Order not acknowledged.");
            return false;
        }

        if(tradeConfig.acknowledgeOrder()) {
        	execProfile.acknowledge(ticket);
        }

        return true;
    }

    /**
     * This method returns the execution profile of the algorithm.
     * @return
     */
    public ExecutionProfile getExecutionProfile() {
        return execProfile;
    }

    /**
     * This method sets the execution profile of the algorithm.
     * @param executionProfile
     */
    public void setExecutionProfile(ExecutionProfile executionProfile) {
        this.execProfile = executionProfile;
    }

    /**
     * This handles an Execution message. To process fills or busts or corrections processFill
     * must be true in the TradeConfig.
     */
    public void handle(Execution execution, Ticket outboundTicket, Ticket inboundTicket) throws Exception {
        // ExecType "4" and "5" go to the cancel and replace confirmations. Every other type, busts
        // and corrections included, goes through handleFill and so depends on processFill.
        if(execution.ExecType.equals("4")) {
            handleCancelConfirmation(outboundTicket, inboundTicket, execution);
        } else if(execution.ExecType.equals("5")) {
            handleReplaceConfirmation(outboundTicket, inboundTicket, execution);
        } else {
            handleFill(outboundTicket, inboundTicket, execution);
        }
    }

    /**
     * This is an handler method or hook method for processing fill or bust or correction.
     * subclass can override this method. Default implementation is to process the fills 
	 * if processFill in the TradeConfig is true.
     * @param outboundTicket
     * @param inboundTicket
     * @param execution
     * @throws Exception
     */
    protected void handleFill(Ticket outboundTicket, Ticket inboundTicket, Execution execution) throws Exception  {
        if(tradeConfig.processFill()) {
            // Executions with no inbound ticket are dropped. Fills are forwarded only while the
            // inbound ticket is not completed, and busts and corrections only when their own
            // TradeConfig switches are also on.
            if (inboundTicket != null) {
                if (execution.ExecTransType.equals("0")) {
                    if (execution.ExecType.equals("1") || execution.ExecType.equals("2")) {
                        if (!inboundTicket.isCompleted()) {
                            execProfile.sendFill(inboundTicket, execution);
                        }
                    } else if (execution.ExecType.equals("0")) {
                        // If pending ack flag is true then we need to acknowledge the order.
                        if (inboundTicket.isPendingAck()) {
                            execProfile.acknowledge(inboundTicket);
                        }
                    } else if (execution.ExecType.equals("3")) {
                        // Done for day
                        handleDoneForDay(outboundTicket, inboundTicket, execution);
                    }
                } else if (execution.ExecTransType.equals("1")) {
                    if (tradeConfig.processFillCancel()) {
                        sendFillCancellation(outboundTicket, inboundTicket, execution);
                    }
                } else if (execution.ExecTransType.equals("2")) {
                    if (tradeConfig.processFillCorrection()) {
                        sendFillCorrection(outboundTicket, inboundTicket, execution);
                    }
                }
            }
        }
    }

    /**
     * This method handles the DoneForDay execution message. This method is called on receipt of a
     * DoneForDay execution. Subclass should override this method to do the needful. Default implementation
     * does nothing.
     *
     * @param outboundTicket
     * @param inboundTicket
     * @param execution
     * @throws Exception
     */
    protected void handleDoneForDay(Ticket outboundTicket, Ticket inboundTicket, Execution execution) throws Exception{
        // by default nothing to be done. Subclass should override this method.
    }

    private void sendFillCancellation(Ticket outboundTicket, Ticket inboundTicket, Execution exec) throws Exception {
        // The outbound fill named by ExecRefID is matched to an unbusted inbound fill with the
        // same price and shares, and that inbound fill's exec ID is the one cancelled. Without a
        // match the bust is only logged and the client hears nothing.
        FillInfo outboundFillBusted = outboundTicket.getFillInfo(exec.ExecRefID);

        FillInfo fillTobeBusted = TicketUtils.getMatchingFillNotBusted(inboundTicket, outboundFillBusted.getPrice(), outboundFillBusted.getShares());

        if (fillTobeBusted != null) {
            execProfile.cancelFill(inboundTicket, fillTobeBusted.getExecID());
        } else { // Log an error that matching fill was not found.
            String message = new StringBuffer("Matching fill for inbound ticket: ").append(inboundTicket.getID()).append(" not found on receipt of a bust(Fill cancel)").toString();
            algorithm.log(message);
            Log.error("DefaultBasketProfile", "sendFillCancellation", message);
        }
    }

    private void sendFillCorrection(Ticket outboundTicket, Ticket inboundTicket, Execution exec) throws Exception {
        // Matches the same way as sendFillCancellation. The matched inbound fill is corrected to
        // the execution's LastPx and LastShares.
        FillInfo outboundFillBusted = outboundTicket.getFillInfo(exec.ExecRefID);

        FillInfo fillTobeBusted = TicketUtils.getMatchingFillNotBusted(inboundTicket, outboundFillBusted.getPrice(), outboundFillBusted.getShares());

        if (fillTobeBusted != null) {
            execProfile.correctFill(inboundTicket, exec.LastPx, exec.LastShares, fillTobeBusted.getExecID());
        } else { // Log an error that matching fill was not found.
            String message = new StringBuffer("Matching fill for inbound ticket: ").append(inboundTicket.getID()).append(" not found on receipt of a bust(Fill Correction)").toString();
            algorithm.log(message);
            Log.error("DefaultBasketProfile", "sendFillCorrection", message);
        }
    }

    /**
     * This handles the cancel and replace rejects. If no shares of the basket are left, the pending
     * cancel or replace request of the inbound order is accepted.
     * @param cancelReject
     * @param outboundTicket
     * @param inboundTicket
     * @throws Exception
     */
    public void handle(CancelReject cancelReject, Ticket outboundTicket, Ticket inboundTicket) throws Exception {
        Basket b = outboundTicket.getBasket();
        BasketSymbolStatus bss = b.getSymbol(outboundTicket.getSymbol());
        if (inboundTicket.isOpenOrder()) {
            if (inboundTicket.isCancelRequested() && tradeConfig.processCancelRequest()) {
                // With shares still working, the cancel stays pending. A later cancel reject or
                // cancel execution that finds the leaves at zero confirms it.
                if (bss.getLeavesShares() == 0) { // all the open shares of the basket are cancelled.
                    sendCancelConfirmation(b, bss, inboundTicket, inboundTicket.getLatestOrderCancel());
                }
            } else if (inboundTicket.isReplaceRequested() && tradeConfig.processReplaceRequest()) {
                OrderReplace or = inboundTicket.getLatestOrderReplace();

                if (or != null) {
                    // The replace is accepted only once nothing is left working and the new
                    // quantity lies between the basket's executed shares and its total shares,
                    // both ends included.
                    if( bss.getLeavesShares() == 0 && bss.getExecShares() <= or.OrderQty && or.OrderQty <= bss.getTotalShares()) {
                        execProfile.acceptReplace(inboundTicket, or);
                        editBSS(bss, b, or.getOrderQty(), or.getPrice());
                    }
                }
            }
        }
    }

    /**
     * This gets called when list of new orders have arrived. This method itself gets list of orders that
     * contains of a profile and separate the list of orders that contains different symbols. This in
     * turn calls the <code>handleOrdersWithUniqueSymbol</code> to get orders with unique symbol for this
     * profile.
     *
     * @param side order side of these tickets
     * @param orders list of tickets(Ticket objects) to be executed
     */
    public void handleOrders(String side, List orders) throws Exception{
        Map symbolMap = new HashMap();
        Exception failure = null;
        int size = orders.size();
        
        // Tickets are gathered until a symbol repeats. The gathered group is then handed on and a
        // new group starts with the repeated ticket, so no group holds a symbol twice. Example: A,
        // B, A, C gives groups {A, B} and {A, C}. Tickets that are not open are skipped, and order
        // within a group follows the HashMap, not the input. A group that fails is logged, the
        // later groups are still handed on, and the failure is then thrown to the caller.
        for (int i=0; i<size; i++) {
            Ticket t = (Ticket) orders.get(i);

            if(t.isOpenOrder()) {
                if(symbolMap.containsKey(t.getSymbol())) {
                    try {
                        handleOrdersWithUniqueSymbol(side, new ArrayList(symbolMap.values()));
                    } catch (Exception e) {
                        Log.error("DefaultBasketProfile", "handleOrders", e);
                        failure = e;
                    }
                    symbolMap.clear();
                    symbolMap.put(t.getSymbol(), t);
                } else {
                    symbolMap.put(t.getSymbol(), t);
                }
            }
        }

        // Hands on the last group. An empty or all-closed list creates nothing.
        if (symbolMap.size() > 0) {
            handleOrdersWithUniqueSymbol(side, new ArrayList(symbolMap.values()));
        }
        if (failure != null) {
            throw failure;
        }
    }

    /**
     * This handles orders which have unique symbol in their list. This checks whether the orders
     * can be added in existing baskets or create a new basket. The basket creation logic is like separating orders
     * with different symbol across different baskets.
     *
     * @param side
     * @param orders
     * @throws Exception
     */
    protected void handleOrdersWithUniqueSymbol(String side, List orders) throws Exception{
        Map basketsToAddSymbols = new HashMap();
        Map newBasketMap = new HashMap();
        HashSet basketSet = getBasketSet(side);

        int size = orders.size();
        for(int i = 0; i < size; i++) {
            Ticket t = (Ticket) orders.get(i);
            boolean ticketAdded = false;

            // Each ticket goes into the first remembered basket for this side that is still in the
            // basket store, below Config.MAX_SYMBOLS_IN_A_BASKET and without the ticket's symbol.
            // Baskets that are gone or full leave the set for good. The array is a snapshot, so
            // removing from the set inside the loop is allowed.
            int basketCount = basketSet.size();
            if (basketCount > 0) {
                String[] basketIDs = (String[])basketSet.toArray(new String[basketCount]);

                for(int j = 0; j < basketCount; j++) {
                    Basket b = (Basket) ZConnection.getBasketStore().get(basketIDs[j]);

                    int symbolsInBasket = 0;
                    // symbolsInBasket is assigned only when b is not null, and the value is reused
                    // below for the fullness check.
                    if ((b == null) || (symbolsInBasket = b.getTotalSymbols()) >= Config.MAX_SYMBOLS_IN_A_BASKET) {
                        basketSet.remove(basketIDs[j]);
                        continue;
                    } else if (!b.containsSymbol(t.getSymbol())) {
                        ArrayList list = (ArrayList) basketsToAddSymbols.get(b);
                        if (list == null) {
                            list = new ArrayList();
                            basketsToAddSymbols.put(b, list);
                        }

                        // Additions are only queued here and applied after the loop, so the
                        // basket's symbol count does not include them yet. The queued list size is
                        // added to it to tell when the basket has become full.
                        list.add(t.getID());
                        ticketAdded = true;

                        // If sizeof list + symbolsInBasket == Config.MAX_SYMBOLS_IN_A_BASKET
                        // The we need to remove the basket from the basket set as it is full now.
                        if ((symbolsInBasket + list.size()) == Config.MAX_SYMBOLS_IN_A_BASKET)
                            basketSet.remove(basketIDs[j]);
                        break;
                    }
                }
            }

            // A ticket no existing basket could take waits for a new basket, grouped by symbol.
            if (!ticketAdded) {
                ArrayList ticketList = (ArrayList) newBasketMap.get(t.getSymbol());

                if (ticketList == null) {
                    ticketList = new ArrayList();
                    newBasketMap.put(t.getSymbol(), ticketList);
                }

                ticketList.add(t.getID());
            }
        }

        // Add symbols to existing baskets.
        if (basketsToAddSymbols.size() > 0)
            addTicketToBaskets(basketsToAddSymbols);

        // Prepare new list of ticket for each basket.
        while (newBasketMap.size() > 0) {
            // Each pass builds one new basket from the first waiting ticket of every symbol, so no
            // new basket holds a symbol twice. Example: A with two tickets and B with one give a
            // basket {A, B} and then a basket {A}. New baskets join the side's set so later calls
            // can add to them.
            ArrayList ticketsForBasket = new ArrayList();
            String[] symbols = (String[]) newBasketMap.keySet().toArray(new String[0]);
            for (int i=0, length = symbols.length; i<length; i++) {
                List ticketsForSymbol = (ArrayList) newBasketMap.get(symbols[i]);
                ticketsForBasket.add(ticketsForSymbol.remove(0));

                if (ticketsForSymbol.size() == 0) {
                    newBasketMap.remove(symbols[i]);
                }
            }

            Basket b = createBasket(side , (String[]) ticketsForBasket.toArray(new String[0]));
            basketSet.add(b.getID());
        }
    }

    private HashSet getBasketSet(String side) {
        // sideToBaskets maps a side to the IDs of baskets that may still take symbols. The set is
        // created on first use, and callers change it in place.
        HashSet set = (HashSet) sideToBaskets.get(side);
        if (set == null) {
            set = new HashSet();
            sideToBaskets.put(side, set);
        }

        return set;
    }

    private void addTicketToBaskets(Map basketsToAddSymbols) throws Exception {
        Basket b;
        Iterator ite = basketsToAddSymbols.keySet().iterator();

        while (ite.hasNext()) {
            b = (Basket) ite.next();
            String[] ticketID = (String[]) ((ArrayList) basketsToAddSymbols.get(b)).toArray(new String[0]);
            addTicketsToBasket(b, ticketID);
        }
    }

    /**
     * This method adds tickets (list of tickets) to an existing basket.
     * @param basket
     * @param ticketID
     * @throws Exception
     */
    protected void addTicketsToBasket(Basket basket, String[] ticketID) throws Exception {
        Ticket t;

        BasketSymbolStatus[] bss = new BasketSymbolStatus[ticketID.length];
        for (int i = 0, size = ticketID.length; i < size; i++) {
            t = inbox.get(ticketID[i]);
            // The strike price is the mid-market quote at the moment the ticket joins the basket.
            // Currency is set only when the order carries a non-empty one, and the user group only
            // when the bean has a client short name.
            bss[i] = BasketSymbolStatus.createBasketSymbolStatus(
                    t.getSymbol(),
                    t.getOrderQty(),
                    QuoteProvider.getQuote(t.getSymbol()).getMidMarket() ,
                    1);
            bss[i].setInboundTicket(t);
			bss[i].setUserPrice(t.getOrderPrice());
            if(t.getOrder().Currency != null && t.getOrder().Currency.length() > 0) {
                bss[i].setCurrency(t.getOrder().Currency);
            }

            if(basketBean.getClientShortName() != null) {
                bss[i].setUserGroup(basketBean.getClientShortName());
            }
        }

        basket.addSymbols(bss);
    }

    /**
     * This method create basket for the list of tickets
     *
     * @param side  side of the tickets
     * @param tickets list of tickets (order id's of Ticket objects)
     * @return
     * @throws Exception
     */
    protected Basket createBasket(String side, String[] tickets) throws Exception {
        Thread.sleep(1);
        // Sleeping one millisecond first keeps two baskets created back to back from reading the
        // same clock value and so sharing an ID.
        long t = System.currentTimeMillis();

        // basket id suffix is the time modulo one week in milliseconds
        String basketid = new StringBuffer().append(basketBean.getBasketID()).append("_").append(t % 604800000L).toString();
        // The ID suffix repeats after a week. Example: t = 1,000,000,000,000 gives
        // 1,000,000,000,000 mod 604,800,000 = 265,600,000, so the ID is the bean's basket ID plus
        // "_265600000".
        Basket basket = inbox.createTradeableBasket(
                basketid,
                tickets,
                basketBean.getCustomer(),
                basketBean.getAccount(),
                basketBean.getStrategy(),
                side);

        // Each new symbol is then edited to carry the mid-market strike, the order price and, when
        // present, the currency and client group. These are the same fields addTicketsToBasket
        // sets on symbols added to an existing basket.
        List symbols = basket.getStatusSymbols();
        EditBSS[] editBSS = new EditBSS[symbols.size()];
        int size = symbols.size();
        for (int i = 0; i < size; i++) {
            BasketSymbolStatus bss = (BasketSymbolStatus) symbols.get(i);
            editBSS[i] = new EditBSS(bss.getSymbol());
            editBSS[i].setStrikePrice(QuoteProvider.getQuote(bss.getSymbol()).getMidMarket());
            ZOrder order = bss.getInboundTicket().getOrder();
            editBSS[i].setUserPrice(order.Price);

            if(order.Currency != null && order.Currency.length() > 0) {
                editBSS[i].setCurrency(order.Currency);
            }

            if(basketBean.getClientShortName() != null) {
                editBSS[i].setUserGroup(basketBean.getClientShortName());
            }

        }
        basket.edit(editBSS);
        return basket;
    }

    /**
     * This sets the BasketBean of this profile. 
     */
    public void setBasketBean(BasketBean basketBean) {
        this.basketBean = basketBean;
    }

    /**
     * This returns the BasketBean
     * @return
     */
    public BasketBean getBasketBean() {
        return basketBean;
    }

    /**
     * This returns the wait time.
     *
     * @return
     */
    public long getWaitTime() {
        return waitTime;
    }

    /**
     * This sets wait time.
     */
    public void setWaitTime(long waitTime) {
        this.waitTime = waitTime;
    }

    /**
     * This returns the TradeConfig
     */
    public TradeConfig getTradeConfig() {
        return tradeConfig;
    }

    /**
     * This sets the TradeConfig.
     */
    public void setTradeConfig(TradeConfig tradeConfig) {
        this.tradeConfig = tradeConfig;
    }

    /**
     * This syncronizes the order with the executions of its basket. This method must be called after adding the ticket
     * to a basket.
     * @param ticket
     * @throws Exception
     */
    public void syncOrderWithBasket(Ticket ticket) throws Exception{
        Basket basket = ticket.getBasket();

        if (basket == null) {
            throw new Exception("Basket is not created of this ticket");
        }

        BasketSymbolStatus bss = basket.getSymbol(ticket.getSymbol());
        if (bss.getExecShares() > ticket.getCumQty()) {
            long lastSh = bss.getExecShares() - ticket.getCumQty();
            // Fills the gap when the basket has executed more than the ticket reports, treating
            // getTotalPrice as the notional already reported. Example: basket 500 shares with
            // ExecMV 25,250 and ticket CumQty 300 with total 15,000 give one fill of 200 at
            // (25,250 - 15,000) / 200 = 51.25.
            double lastPx = (bss.getExecMV() - ticket.getTotalPrice()) / lastSh;
            execProfile.sendFill(ticket, lastPx, lastSh);
        } else if (bss.getExecShares() < ticket.getCumQty()) {
            long sharesToCancel = ticket.getCumQty() - bss.getExecShares();
            // Here the ticket reports more than the basket executed, and price is the average of
            // the excess. Example: ticket CumQty 500 with total 25,000 and basket 300 at average
            // 50 give 200 shares to take back at (25,000 - 15,000) / 200 = 50.
            double price = (ticket.getTotalPrice() - (bss.getExecShares() * bss.getAvgPrice())) / sharesToCancel;
            // An unbusted fill of exactly that price and size is cancelled outright. Otherwise a
            // fill is reduced instead.
            FillInfo fillToCancel = TicketUtils.getMatchingFillNotBusted(ticket, price, sharesToCancel);

            if (fillToCancel != null) {
                // Cancel the fill
                execProfile.cancelFill(ticket, fillToCancel.getExecID());
            } else {
                // Find an appropriate fill which we can correct
                FillInfo fillToCorrect = TicketUtils.getFillToCorrect(ticket, price, sharesToCancel);

                if (fillToCorrect == null) {
                    // No fill can absorb the excess, so nothing is sent to the client and the
                    // caller gets the exception.
                    throw new Exception("Could not find an appropriate fill to correct fill quantity");
                }

                // Reduces the fill by the excess and keeps the rest of its notional. Example: a
                // fill of 300 at 50 less 200 at 50 leaves 100 at (15,000 - 10,000) / 100 = 50.
                long newShares = fillToCorrect.getShares() - sharesToCancel;
                double newPrice = ((fillToCorrect.getShares() * fillToCorrect.getPrice()) - (sharesToCancel * price)) / newShares;
                execProfile.correctFill(ticket, newPrice, newShares, fillToCorrect.getExecID());
            }
        }
    }

    protected void sendCancelConfirmation(Basket b, BasketSymbolStatus bss, Ticket ticket, OrderCancel orderCancel) throws Exception{
        // Fills are brought in line with the basket before the cancel is accepted, so the
        // confirmation follows every fill the basket executed. Shares not yet sent are then
        // dropped by shrinking the symbol to its committed shares.
        if (ticket.getCumQty() < bss.getExecShares()) {
            syncOrderWithBasket(ticket);
        }

        if (bss.getOpenShares() > 0) {
            editBSS(bss, b, bss.getCommitedShares());
            algorithm.log(new StringBuffer(String.valueOf(bss.getSymbol())).append(" in basket:").append(b.getID()).append(" is edited on accepting cancel request").toString());
        }

        execProfile.acceptCancel(ticket, orderCancel);
    }

    /**
     * Edits the basket symbol status with new shares
     *
     * @param bss
     * @param b
     * @param newShares
     * @throws Exception
     */
    protected void editBSS(BasketSymbolStatus bss, Basket b, long newShares) throws Exception{
        // Keeps the current user price, so only the quantity can change.
        editBSS(bss,b, newShares, bss.getUserPrice());
    }

	/**
	 * Edits the basket symbol status with the new quantity and price.
	 * @param bss
	 * @param b
	 * @param newShares
	 * @param userPrice
	 * @throws Exception
	 */
	protected void editBSS(BasketSymbolStatus bss, Basket b, long newShares, double userPrice) throws Exception{
		// An edit is sent only when shares or price differ, and it carries only the changed
		// fields. The price test is exact, so any difference in the double triggers an edit.
		if (bss.getTotalShares() != newShares || bss.getUserPrice() != userPrice) {
            EditBSS editBSS = new EditBSS(bss.getSymbol());
            if (bss.getTotalShares() != newShares) {
                editBSS.setShares(newShares);
            }

			if(userPrice != bss.getUserPrice()) {
				editBSS.setUserPrice(userPrice);
			}

            b.edit(editBSS);
        }
	}

    protected void handleCancelConfirmation(Ticket outboundTicket, Ticket inboundTicket, Execution execution) throws Exception {
        Basket b;
        BasketSymbolStatus bss;

        if (inboundTicket.isOpenOrder()) {
            if (inboundTicket.isCancelRequested()) {
                if (tradeConfig.processCancelRequest()) {
                    b = outboundTicket.getBasket();
                    bss = b.getSymbol(outboundTicket.getSymbol());

                    if (bss.getLeavesShares() == 0) {
                        sendCancelConfirmation(b, bss, inboundTicket, inboundTicket.getLatestOrderCancel());
                    }
                }
            } else if (inboundTicket.isReplaceRequested()) {
                handleReplaceConfirmation(outboundTicket, inboundTicket, execution);
            }
        }
    }

    protected void handleReplaceConfirmation(Ticket outboundTicket, Ticket inboundTicket, Execution execution) throws Exception {
        if (!tradeConfig.processReplaceRequest())
            return;

        boolean replace = false;

        if (inboundTicket.isReplaceRequested()) {
            Basket b = outboundTicket.getBasket();
            BasketSymbolStatus bss;
            OrderReplace or = inboundTicket.getLatestOrderReplace();
            // A replace to a quantity at or below what the ticket has already executed is
            // rejected, equality included.
            if (or.getOrderQty() <= inboundTicket.getCumQty()){
                execProfile.rejectReplace(inboundTicket, or, "Order quantity <= Executed quantity(CumQty)");
                return;
            }

            bss = b.getSymbol(outboundTicket.getSymbol());

            // Accepted when the open shares cover what the new quantity still needs and the price
            // is unchanged within 0.0001. Example: new quantity 1,000 with CumQty 400 needs at
            // least 600 open shares.
            if (bss.getOpenShares() >= or.getOrderQty() - inboundTicket.getCumQty() &&
                    Math.abs(bss.getUserPrice() - or.Price) < 0.0001d) {
                replace = true;
            } else {    // not enough open shares or the price has changed
                boolean sameOrderPx = true;
                // check if all the tickets have the order price same as the replace price
                for (Iterator ite = b.getTickets(outboundTicket.getSymbol()).iterator(); ite.hasNext();) {
                    Ticket t = (Ticket) ite.next();
                    if (t.isOpenOrder()) {
                        if (Math.abs(t.getOrderPrice() - or.Price) > 0.0001d) { /* double comparison */
                            sameOrderPx = false;
                            break;
                        }
                    }
                }

                if (sameOrderPx && bss.getCommitedShares() <= or.OrderQty) {
                    replace = true;
                }
            }

            if (replace) {
                // On acceptance the basket symbol takes the replace's quantity and price before
                // the client is told.
                editBSS(bss, b, or.getOrderQty(), or.getPrice());

                algorithm.log(new StringBuffer(String.valueOf(bss.getSymbol())).append(" in basket:").append(b.getID()).append(" is edited on accepting replace request").toString());
                execProfile.acceptReplace(inboundTicket, or);
            }
        }
    }

    /**
     *  This method is called from different algorithms on the list of tickets that needs to be executed
     * through basket. Internally it creates the order sequence for each profile and
     * call the handleOrders of this class(BasketProfile) passing the order sequence(list of tickets).
     * This returns a list of errors if error occurs otherwise empty list. An error is added when a
     * profile fails to create or fill baskets for its tickets.
     * @param tickets the list of tickets to be executed
     * @param algorithm
     * @return
     */
    public static List createBasket(List tickets, IAlgorithm algorithm) {
        // Tickets are split by side, then by profile, and each profile builds baskets for its
        // share. One profile's failure is logged and recorded while the rest still run. An empty
        // list means every profile succeeded.
        List errors = new ArrayList();

        PendingOrders orders = new PendingOrders();
        int size = tickets.size();
        for(int i = 0; i < size; i++) {
            orders.add((Ticket)tickets.get(i));
        }

        Map orderMap = orders.getOrders();

        BasketProfile bProfile;
        for(Iterator ite = orderMap.keySet().iterator(); ite.hasNext();) {
            String side = (String)ite.next();
            List ticketList = (List)orderMap.get(side);

            Map profileMap = groupTicketsByProfile(ticketList, algorithm);

            for(Iterator profileIte = profileMap.keySet().iterator(); profileIte.hasNext();) {
                bProfile = (BasketProfile)profileIte.next();

                try {
                    bProfile.handleOrders(side, (List)profileMap.get(bProfile));
                } catch(Exception e) {
                    String message = new StringBuffer("Error creating basket in profile[").append(bProfile.getKey()).append("]:").toString();
                    Log.error("DefaultBasketProfile", "createBasket", message, e);
                    errors.add(new StringBuffer(message).append(e.getMessage()).toString());
                }
            }
        }

        return errors;
    }

    /**
     * This groups the tickets by their <code>BasketProfile</code> objects.
     * @param tickets
     * @param algorithm
     * @return
     */
    public static Map groupTicketsByProfile(List tickets, IAlgorithm algorithm) {
        Ticket t;
        BasketProfile profile;
        Map profileMap = new HashMap();

        List values;
        int size = tickets.size();
        for(int i = 0; i < size; i++) {
            t = (Ticket)tickets.get(i);
            // Profiles are HashMap keys, so tickets whose profiles are equal as keys share one
            // list. A ticket without a profile is logged and left out of every basket.
            profile = algorithm.getBasketProfile(t);

            if(profile != null) {
                values = (List)profileMap.get(profile);
                if(values == null) {
                    values = new ArrayList();
                    profileMap.put(profile, values);
                }

                values.add(t);
            } else {
                Log.notice("DefaultBasketProfile", "groupTicketsByProfile", new StringBuffer("BasketProfile not found for ticket:").append(t.getID()).toString());
            }
        }

        return profileMap;
    }

    /**
     * This handles cancellation after the basket is created for the order.
     * @param orderCancel The order cancel object. This must be validated and the cancel object must be acknowledged
     * by this class.
     * @throws Exception
     */
    public void handle(OrderCancel orderCancel) throws Exception {
        Ticket ticket = inbox.getInboundTicket(orderCancel.getTicketID());

        // A cancel for an unknown ticket gets no response. A validation failure rejects the cancel
        // before any acknowledgement.
        if (ticket != null) {
        	try {
        		TicketUtils.validate(ticket, orderCancel);
        	} catch(Exception e) {
                execProfile.rejectCancel(ticket, orderCancel, e.getMessage());
        		return;
        	}

        	if(tradeConfig.acknowledgeOrderCancel()) {
                execProfile.acknowledge(ticket, orderCancel);
            }

        	if(tradeConfig.processCancelRequest()) {
        		handleManual(ticket, orderCancel);
        	}
        }
    }

    /**
     * This method handles the leftover shares of the order
     * @param ticket
     * @param orderCancel
     * @throws Exception
     */
    public void handleManual(Ticket ticket, OrderCancel orderCancel) throws Exception{
        Basket b = ticket.getBasket();

        if (b == null) {
            // With no basket nothing went out, so the cancel is accepted at once.
            execProfile.acceptCancel(ticket, orderCancel);
        } else {
            BasketSymbolStatus bss = b.getSymbolByTicketId(ticket.getID());
            // Working shares are cancelled at the basket first. The client's cancel is confirmed
            // later, when a cancel execution or reject finds the leaves at zero.
            if (bss.getLeavesShares() > 0) { // we need to cancel the leaves shares of the basket.
                	b.cancel(new String[] {bss.getSymbol()});
            } else {    // cancel all the open shares of the basket
                sendCancelConfirmation(b, bss, ticket, orderCancel);
            }
        }
    }

    public void handle(OrderReplace orderReplace) throws Exception {
        Ticket ticket = inbox.getInboundTicket(orderReplace.getTicketID());

        // A replace for an unknown ticket gets no response.
        if(ticket == null)
            return;
        
        try {
            TicketUtils.validate(ticket, orderReplace);
        } catch(Exception e) {
            execProfile.rejectReplace(ticket, orderReplace, e.getMessage());
            return;
        }

        if(tradeConfig.acknowledgeOrderReplace()) {
            execProfile.acknowledge(ticket, orderReplace);
        }

        if(tradeConfig.processReplaceRequest()) {
            handleManual(ticket, orderReplace);
        }
    }

    /**
     * This method handles the replace request after the basket is created for the updated order
     * @param ticket
     * @param orderReplace
     * @throws Exception
     */
    public void handleManual(Ticket ticket, OrderReplace orderReplace) throws Exception {
        Basket b = ticket.getBasket();

        if (b != null) {
            BasketSymbolStatus bss = b.getSymbolByTicketId(ticket.getID());

            // A new quantity below the basket's executed shares is rejected before any other
            // check. Equality passes.
            if (orderReplace.OrderQty < bss.getExecShares()) {
                execProfile.rejectReplace(ticket, orderReplace, "Order quantity < executed shares");
                return;
            }

            // A positive reduceAmt is a quantity cut and a negative one an increase. The price
            // tolerance here is 0.001, wider than the 0.0001 used in handleReplaceConfirmation.
            long reduceAmt = ticket.getOrderQty() - orderReplace.OrderQty;
            boolean priceChangeRequested = Math.abs(bss.getUserPrice() - orderReplace.Price) > 0.001;

            if (bss.getLeavesShares() <= 0) {   // leaves is zero. So we can accept the replace.
                execProfile.acceptReplace(ticket, orderReplace);
                editBSS(bss, b, orderReplace.getOrderQty(), orderReplace.getPrice());
            } else if (reduceAmt >= 0 && bss.getOpenShares() >= reduceAmt && !priceChangeRequested) { /* quantity decrease covered by open shares */
                execProfile.acceptReplace(ticket, orderReplace);
                editBSS(bss, b, orderReplace.getOrderQty(), orderReplace.getPrice());
            } else if (reduceAmt <= 0 && !priceChangeRequested){    /* only quantity increase request */
                execProfile.acceptReplace(ticket, orderReplace);
                editBSS(bss, b, orderReplace.getOrderQty(), orderReplace.getPrice());
            } else {
                // A price change, or a cut larger than the open shares while shares are working,
                // is passed to TicketUtils.cancelReplaceOutbound.
                TicketUtils.cancelReplaceOutbound(bss, ticket, orderReplace);
            }
        } else { // As the outbound ticket is not sent to the broker, we can accept the replace by default.
            execProfile.acceptReplace(ticket, orderReplace);
        }
    }

    /**
     * This method sends an unsolicited cancel for the ticket
     * @param ticket
     * @throws Exception
     */
    public void sendUnsolicitedCancel(Ticket ticket) throws Exception {
        Basket b = ticket.getBasket();

        if (b == null) {
            execProfile.sendUnsolicitedCancel(ticket);
        } else {
            BasketSymbolStatus bss = b.getSymbolByTicketId(ticket.getID());
            // Mirrors handleManual for a cancel, but the client gets an unsolicited cancel instead
            // of a cancel acceptance.
            if (bss.getLeavesShares() > 0) { // we need to cancel the leaves shares of the basket.
                b.cancel(new String[] {bss.getSymbol()});
            } else {    // cancel all the open shares of the basket
                sendUnsolictedCancel(b, bss, ticket);
            }
        }
    }

    protected void sendUnsolictedCancel(Basket b, BasketSymbolStatus bss, Ticket ticket) throws Exception{
        // Same order as sendCancelConfirmation: sync fills, shrink to committed shares, then send
        // the unsolicited cancel.
        if (ticket.getCumQty() < bss.getExecShares()) {
            syncOrderWithBasket(ticket);
        }

        if (bss.getOpenShares() > 0) {
            editBSS(bss, b, bss.getCommitedShares());
            algorithm.log(new StringBuffer(String.valueOf(bss.getSymbol())).append(" in basket:").append(b.getID()).append(" is edited on accepting cancel request").toString());
        }

        execProfile.sendUnsolicitedCancel(ticket);
    }

    public void reject(Ticket ticket, String reason) throws Exception {
        // A reject is allowed only while the ticket has no executions and, when it is in a basket,
        // no shares of its symbol have been committed.
        if (ticket.getCumQty() > 0) {
            throw new Exception("Executed shares > 0. You can not reject it");
        }

        Basket b = ticket.getBasket();

        if (b == null) {
            execProfile.reject(ticket, reason);
        } else {
            BasketSymbolStatus bss = b.getSymbolByTicketId(ticket.getID());

            if (bss.getCommitedShares() > 0)
                throw new Exception("Sent shares of basket > 0. You can not reject it");

            sendReject(b, bss, ticket, reason);
        }
    }

    protected void sendReject(Basket b, BasketSymbolStatus bss, Ticket ticket, String reason) throws Exception {
        // Same order as sendCancelConfirmation, ending in a reject instead of a cancel acceptance.
        if (ticket.getCumQty() < bss.getExecShares()) {
            syncOrderWithBasket(ticket);
        }

        if (bss.getOpenShares() > 0) {   // There might be open shares which is not executed before reject
            editBSS(bss, b, bss.getCommitedShares());
            algorithm.log(new StringBuffer(String.valueOf(bss.getSymbol())).append(" in basket:").append(b.getID()).append(" is edited on sending a reject").toString());
        }

        execProfile.reject(ticket, reason);
    }
}

/*
 * Builds this client's baskets with each symbol's initial price at the current mid-market quote.
 * The client's order price is kept as the user price and the customer as the user group.
 * createBasket names each basket from the bean's basket ID plus a millisecond offset within a
 * week. It tags the basket with the bean's strategy and an HH:mm time, which is shared between
 * baskets while at most one side has baskets.
 */
package com.evrevan;

import com.brirador.base.Basket;
import com.brirador.base.BasketSymbolStatus;
import com.brirador.base.EditBSS;
import com.brirador.base.Ticket;
import com.brirador.message.ZOrder;
import com.brirador.neuron.algorithm.inboundorders.DefaultBasketProfile;
import com.brirador.neuron.algorithm.inboundorders.ExecutionProfile;
import com.brirador.neuron.algorithm.inboundorders.IAlgorithm;
import com.brirador.neuron.algorithm.inboundorders.TradeConfig;
import com.brirador.neuron.orders.BasketBean;
import com.brirador.utils.QuoteProvider;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class BlackrockBasketProfile extends DefaultBasketProfile
{

	public BlackrockBasketProfile(String key, BasketBean basketBean, long waitTime, IAlgorithm algorithm, TradeConfig tradeConfig,
	        ExecutionProfile execProfile)
	{
		super(key, basketBean, waitTime, algorithm, tradeConfig, execProfile);
	}

	@Override
	protected void addTicketsToBasket(Basket basket, String[] ticketID) throws Exception
	{
		BasketSymbolStatus[] bss = new BasketSymbolStatus[ticketID.length];
		for (int i = 0, size = ticketID.length; i < size; i++)
		{
			Ticket t = inbox.get(ticketID[i]);

			// CREATE BASKET WITH MIDMARKET
			bss[i] = BasketSymbolStatus.createBasketSymbolStatus(t.getSymbol(), t.getOrderQty(), QuoteProvider.getQuote(t.getSymbol())
			        .getMidMarket(), 1);
			// Linking the inbound ticket lets createBasket and later handling reach the client
			// order from the symbol.
			bss[i].setInboundTicket(t);
			bss[i].setUserPrice(t.getOrderPrice());
			bss[i].setUserGroup(basketBean.getCustomer());
		}

		// Add symbols to basket
		basket.addSymbols(bss);
	}

	protected Basket createBasket(String side, String[] tickets) throws Exception
	{
		// Create Basket
		Thread.sleep(1); // sleep by a millisecond to ensure basket id will not be
		// same for two baskets.
		long t = System.currentTimeMillis();
		// The suffix is the current time in milliseconds modulo one week (604,800,000). For
		// example, bean ID 42 at 1,000,000,000,000 ms gives 42_265600000. The one-millisecond
		// sleep before it keeps two back-to-back calls from producing the same suffix.
		String basketid = new StringBuffer(String.valueOf(basketBean.getBasketID())).append("_").append(t % (7 * 24 * 60 * 60 * 1000))
		        .toString();
		Basket basket = inbox.createTradeableBasket(basketid, tickets, basketBean.getCustomer(), basketBean.getAccount(), getStrategy(), side);

		// Update Symbol properties
		List symbols = basket.getStatusSymbols();
		// After creation, each symbol's user price is set to its inbound order's Price and its
		// group to the customer, through a single batched edit.
		EditBSS[] editBSS = new EditBSS[symbols.size()];
		for (int i = 0, size = symbols.size(); i < size; i++)
		{
			BasketSymbolStatus bss = (BasketSymbolStatus) symbols.get(i);
			editBSS[i] = new EditBSS(bss.getSymbol());

			ZOrder order = bss.getInboundTicket().getOrder();
			editBSS[i].setUserPrice(order.Price);
			editBSS[i].setUserGroup(basketBean.getCustomer());
		}
		basket.edit(editBSS);

		return basket;
	};
	
	private String time=null;
	private SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("HH:mm");
	
	private String getStrategy()
	{
		// The time is refreshed only while sideToBaskets holds at most one entry. Once both sides
		// have baskets, the stored time is reused, so buy and sell baskets carry identical
		// strategy text.
		if(sideToBaskets.size()<=1) //Changing time only if there is no basket with Side
		{
			//Every Buy & Sell basket should have completely same instructions including Time. 
			time=TIME_FORMAT.format(Calendar.getInstance().getTime());
		}
		return new StringBuffer(String.valueOf(basketBean.getStrategy())).append(" ").append(time).toString();
	}
}

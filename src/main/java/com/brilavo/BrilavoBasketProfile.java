package com.brilavo;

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

public class BrilavoBasketProfile extends DefaultBasketProfile{

	public BrilavoBasketProfile(String key, BasketBean bean,
			long interval, IAlgorithm algo, TradeConfig tc,
			ExecutionProfile exec) {
		super(key, bean, interval, algo, tc, exec);
	}

	public void handle(OrderReplace orderReplace) throws Exception{
		
		// look for inbound ticket.
		Ticket ticket = inbox.getInboundTicket(orderReplace.getTicketID());
		
		// ignore if we can't locate the inbound ticket
		if (ticket == null)
			return;
		
		// The acknowledgement goes out before the processReplaceRequest check, so it is sent even
		// when the replace is then ignored.
		if(tradeConfig.acknowledgeOrderReplace()){
			execProfile.acknowledge(ticket, orderReplace);
		}
		
		if(!tradeConfig.processReplaceRequest()){
			return;
		}

		// try to validate replace request
		try {
			TicketUtils.validate(ticket, orderReplace);
		} catch (Exception ex) {
			// Any validation failure rejects the replace with the exception's message.
			execProfile.rejectReplace(ticket, orderReplace, ex.getMessage());
			return;

		}
		
		Basket b = ticket.getBasket();
	
		if (b != null) {
			
			BasketSymbolStatus bss = b.getSymbolByTicketId(ticket.getID());
			// The new quantity may not fall below shares already executed.
			if(orderReplace.OrderQty < bss.getExecShares()){
				execProfile.rejectReplace(ticket, orderReplace, "Order quantity < executed shares");
				return;				
			}
			// A positive value is a reduction. For example, 1000 to 600 gives 400, which needs at
			// least 400 open shares to accept directly.
			long reduceAmt = ticket.getOrderQty() - orderReplace.OrderQty;
			
			// Prices within 0.001 of the symbol's user price count as unchanged.
			boolean priceChangeRequested = (Math.abs(bss.getUserPrice() - orderReplace.Price) > 0.001);
			// accept the replace directly if nothing is left to trade, or if the quantity change
			// can be handled without touching the outbound orders and the price is unchanged.
			if (!(bss.getLeavesShares() > 0) ||(	
				//reduce amt is valid and openshares can fill the reduce amount								
					(reduceAmt >= 0 && bss.getOpenShares() >= reduceAmt &&
							(priceChangeRequested==false)) ||
							//for increase order, accept if price change not requested
							(reduceAmt <= 0 && priceChangeRequested==false)								

				)
				)
			{
				execProfile.acceptReplace(ticket, orderReplace);
				// The basket symbol takes the new quantity and price only when the replace is
				// accepted directly.
				editBSS(bss, b, orderReplace.getOrderQty(), 
						orderReplace.getPrice());
				return;
			}

			// otherwise cancel and replace the outbound orders
			TicketUtils.cancelReplaceOutbound(bss, ticket, orderReplace);	
			
		} else {
			/* not placed to algo yet, so there are no outbound orders to change */
			execProfile.acceptReplace(ticket, orderReplace);			
		}
	}

	public boolean handle(Ticket ticket)throws Exception{
		
		try {
			// The order is checked before the symbol. Either failure rejects the order and returns
			// false.
			TicketUtils.validate(ticket.getOrder());
			TicketUtils.validateSymbol(ticket);
		} catch (Exception ex) {
			execProfile.rejectOrder(ticket, ex.getMessage());
			return false;
						

		}
		
		//reject non-USD orders flagged as invalid symbols in field 9999
		if(!"USD".equalsIgnoreCase(ticket.getOrder().Currency)&& 
				("N".equalsIgnoreCase(ticket.getOrder().getUserDefinedField(9999))))
		{
			execProfile.rejectOrder(ticket, "Invalid Symbol");
			return false;
		}
		// An order is acknowledged only after every check passes, so a rejected order is never
		// acknowledged.
		if(this.tradeConfig.acknowledgeOrder()){
			execProfile.acknowledge(ticket);	   
		}
		
		return true;
	}

}

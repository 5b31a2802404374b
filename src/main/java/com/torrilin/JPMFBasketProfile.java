/*
 * Basket profile for inbound orders: it validates and acknowledges new orders, places them into
 * tradeable baskets with quote and order details, applies replace requests either by editing the
 * basket or by changing outbound tickets, and forwards done-for-day only for routed orders.
 * Senders listed in the static dmaUsers set, which every instance shares, skip the DeliverToCompID
 * destination check here and in done-for-day; all other senders need a mapped destination.
 */
package com.torrilin;

import com.brirador.base.Basket;
import com.brirador.base.BasketSymbolStatus;
import com.brirador.base.EditBSS;
import com.brirador.base.Ticket;
import com.brirador.message.Execution;
import com.brirador.message.OrderReplace;
import com.brirador.message.ZOrder;
import com.brirador.neuron.algorithm.inboundorders.DefaultBasketProfile;
import com.brirador.neuron.algorithm.inboundorders.ExecutionProfile;
import com.brirador.neuron.algorithm.inboundorders.IAlgorithm;
import com.brirador.neuron.algorithm.inboundorders.TicketUtils;
import com.brirador.neuron.algorithm.inboundorders.TradeConfig;
import com.brirador.neuron.orders.BasketBean;
import com.brirador.utils.QuoteProvider;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 
 * Algorithm that handles order execution, cancel and replace.
 * 
 */

public class JPMFBasketProfile extends DefaultBasketProfile{

	private DestinationMap destinationMap;
	
	public static Set dmaUsers=new HashSet();	
	
	public JPMFBasketProfile(String key,
			BasketBean basketBean,
			long waitTime,
			IAlgorithm algorithm,			
			TradeConfig tradeConfig,
			ExecutionProfile execProfile,
			DestinationMap destinationMap){
		
		super(key,basketBean,waitTime,algorithm,tradeConfig,execProfile);		
		this.destinationMap=destinationMap;
		
		 dmaUsers.add("USER_DMA1");
	}
	
	/** Order Replace Message */
	public void handle(OrderReplace orderReplace) throws Exception
	{		
					
		// Unknown ticket IDs are ignored; the replace is acknowledged, if configured, before the
		// processing switch is checked.
		Ticket ticket = inbox.getInboundTicket(orderReplace.getTicketID());
		
		if(ticket==null)return;
		
		if(tradeConfig.acknowledgeOrderReplace())execProfile.acknowledge(ticket,orderReplace);
		
		if(!tradeConfig.processReplaceRequest())return;
		
		try{
			
			TicketUtils.validate(ticket,orderReplace);
			
		}catch(Exception e){
			
			execProfile.rejectReplace(ticket, orderReplace, e.getMessage());
			return;			
		}
		
		Basket b=ticket.getBasket();
		
		if(b!=null){
			
			BasketSymbolStatus bss=b.getSymbolByTicketId(ticket.getID());
	
			//Validate order is not already executed
			
			if(orderReplace.OrderQty<bss.getExecShares()){
			
				execProfile.rejectReplace(ticket, orderReplace,"Order quantity < executed shares");
			
			}else{
				
				long reduceAmt=ticket.getOrderQty()-orderReplace.OrderQty;
				
				// Price differences up to 0.001 count as no change.
				boolean priceChangeRequested=Math.abs(bss.getUserPrice()-orderReplace.Price)>0.001;			
				
				// Example: order 1000 replaced to 800 at the same price gives reduceAmt 200; with
				// 300 open shares the basket is simply edited, but with 100 open shares outbound
				// tickets must be cancelled or replaced, and no accept is sent here.
				if(bss.getLeavesShares()<=0||
						(reduceAmt>=0 && bss.getOpenShares()>=reduceAmt && !priceChangeRequested)||
							(reduceAmt<=0 && !priceChangeRequested)){
					
					execProfile.acceptReplace(ticket, orderReplace);				
			        
					//Change the basket symbol with new quantity
			        editBSS(bss,b,orderReplace.getOrderQty(),orderReplace.getPrice());		        		        
					
				}else{
										
			        TicketUtils.cancelReplaceOutbound(bss,ticket,orderReplace);
				};			
			}
			
		}else {
			
			// Without a basket there is nothing outbound to adjust, so the replace is accepted at
			// once.
			execProfile.acceptReplace(ticket, orderReplace);
			
		}//end if basket

	}//end of method

	protected void addTicketsToBasket(Basket basket,String[] ticketID)throws Exception{
		
		BasketSymbolStatus[] bss=new BasketSymbolStatus[ticketID.length];
		
		for(int i=0,size=ticketID.length;i<size;i++){
											
			Ticket t=inbox.get(ticketID[i]);
			
			// Uses the symbol's current mid-market quote; the inbound order price is kept
			// separately as the user price.
			bss[i]=BasketSymbolStatus.createBasketSymbolStatus(t.getSymbol(),
					t.getOrderQty(), 
					QuoteProvider.getQuote(t.getSymbol()).getMidMarket(),					
					1);			
			
			bss[i].setInboundTicket(t);
			bss[i].setUserPrice(t.getOrderPrice());

			if(t.getOrder().Currency!=null && t.getOrder().Currency.length()>0)
				bss[i].setCurrency(t.getOrder().Currency);

			if(basketBean.getClientShortName()!=null)
				bss[i].setUserGroup(basketBean.getClientShortName());
			
			if(t.getOrder().SecurityDesc!=null && t.getOrder().SecurityDesc.length()>0)
				bss[i].setUserDefinedField1(t.getOrder().SecurityDesc);
		}
		
		basket.addSymbols(bss);	
		
	}
	
	protected Basket createBasket(String side,
			String[] tickets)throws Exception{
		
        // The 1 ms sleep makes back-to-back calls read different clock values and so get different
        // basket IDs.
        Thread.sleep(1);
        long t = System.currentTimeMillis();
        // basket id suffix: current time modulo seven days in milliseconds
        String basketid = basketBean.getBasketID()+ "_" + (t % 604800000L);
        
        Basket basket=inbox.createTradeableBasket(basketid, tickets, 
				basketBean.getCustomer(), 
				basketBean.getAccount(),
				basketBean.getStrategy(), 
				side);
		
		//Update basket
		List symbols=basket.getStatusSymbols();
		
		EditBSS[] editBSS=new EditBSS[symbols.size()];
		
		for(int i=0,size=symbols.size();i<size;i++){
		
			BasketSymbolStatus bss=(BasketSymbolStatus)symbols.get(i);
			
			editBSS[i]=new EditBSS(bss.getSymbol());
			
			editBSS[i].setStrikePrice(QuoteProvider.getQuote(bss.getSymbol()).getMidMarket());
			
			ZOrder order=bss.getInboundTicket().getOrder();
			
			editBSS[i].setUserPrice(order.Price);

			if(order.Currency!=null && order.Currency.length()>0)
				editBSS[i].setCurrency(order.Currency);

			if(order.SecurityDesc!=null && order.SecurityDesc.length()>0)
				editBSS[i].setUDF1(order.SecurityDesc);
			
			if(basketBean.getClientShortName()!=null)
				editBSS[i].setUserGroup(basketBean.getClientShortName());
			
		}
		
		// The edit is applied after creation, so each symbol carries the latest mid quote, the
		// order price and the optional fields.
		basket.edit(editBSS);		
		
		return basket;
	}
	
	
	
	/** Original Order Placement */
	public boolean handle(Ticket ticket) throws Exception
	{
		try{
			TicketUtils.validate(ticket.getOrder());
			
			TicketUtils.validateSymbol(ticket);
			
		}catch(Exception e){
			
			// Returning false after the reject tells the caller the ticket was not accepted.
			execProfile.rejectOrder(ticket, e.getMessage());			
			
			return false;
		}
						
		//Validate client of the order
		if(!algorithm.getValidClients().contains(ticket.getSenderSubID().toUpperCase())){
			
			execProfile.rejectOrder(ticket, "Invalid SenderSubID["+
						ticket.getSenderSubID()+"]");			
					
			return false;
		}				    
		
		if(!dmaUsers.contains(ticket.getOrder().getSenderSubID())){			
			
			String outboundOrderDestination=destinationMap.getDestination(ticket.getOrder().getDeliverToCompID());

			if(outboundOrderDestination==null){
				
				execProfile.rejectOrder(ticket, "Destination not defined for DeliverToCompID:"+
						ticket.getOrder().getDeliverToCompID());
				
				return false;
			}			
			
		}			
		
		// An accepted order is acknowledged only if configured, yet true is returned either way.
		if(tradeConfig.acknowledgeOrder())execProfile.acknowledge(ticket);
		
		return true;
	}		
	
	protected void handleDoneForDay(Ticket outboundTicket,Ticket inboundTicket,Execution execution)throws Exception{
	
		Basket b=outboundTicket.getBasket();
		
		// Done-for-day is sent only for non-DMA orders with a mapped destination; otherwise
		// nothing is sent.
		if(!dmaUsers.contains(inboundTicket.getOrder().getSenderSubID())){
					
			String outboundOrderDestination=destinationMap.getDestination(inboundTicket.getOrder().getDeliverToCompID());	
			
			if(outboundOrderDestination!=null){			
								
				BasketSymbolStatus bss=b.getSymbol(outboundTicket.getSymbol());														

				//Check if more shares are executed on the outbound since last synch-up
				if(inboundTicket.getCumQty()<bss.getExecShares())syncOrderWithBasket(inboundTicket); 

				//edit the basket to remove any pending shares set in basket on receiving DoneForDay
				if(bss.getOpenShares()>0){

					editBSS(bss,b,bss.getCommitedShares());

					algorithm.log(bss.getSymbol()+" in basket:"+b.getID()+" is edited while sending done for day");       			
				}			

				execProfile.sendDoneForDay(inboundTicket,execution);
			}			
		}
	}
}

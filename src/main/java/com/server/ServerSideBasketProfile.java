/*
 * Builds baskets from inbound tickets and reports each new basket, and each batch of symbols added
 * later, to a server through ServerSideProcessor, tagged with a client map. createBasket makes a
 * unique basket ID, builds and checks the basket in createTradableBasket, then sends it.
 * addTicketsToBasket builds one symbol status per ticket, with the mid-market quote as its price,
 * and sends the whole array. The client map is filled once, in the constructor, from the
 * connection's user profile.
 */
package com.server;

import com.brirador.base.Basket;
import com.brirador.base.BasketException;
import com.brirador.base.BasketSymbolStatus;
import com.brirador.base.InvalidSymbolException;
import com.brirador.base.Ticket;
import com.brirador.basketserver.ServerSideProcessor;
import com.brirador.message.ZOrder;
import com.brirador.neuron.algorithm.inboundorders.DefaultBasketProfile;
import com.brirador.neuron.algorithm.inboundorders.ExecutionProfile;
import com.brirador.neuron.algorithm.inboundorders.IAlgorithm;
import com.brirador.neuron.algorithm.inboundorders.TradeConfig;
import com.brirador.neuron.orders.BasketBean;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Fields;
import com.brirador.utils.Inbox;
import com.brirador.utils.QuoteProvider;
import com.brirador.utils.db.SessionFactory;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ServerSideBasketProfile extends DefaultBasketProfile{
	private Map clientID=null;
	public ServerSideBasketProfile(String key, BasketBean bean, long interval, 
	IAlgorithm algo, TradeConfig tc, ExecutionProfile exec) {
	
		super(key, bean, interval, algo, tc, exec);
		initClientID();
	}

	private void initClientID(){
		clientID=new HashMap();
		
		ZConnection zconn=ZConnection.getInstance();
		try {
			// Prefers the first shared user of the profile's sub ID; any failure, including an
			// empty array, falls back to the profile's own sub ID.
			String []users=SessionFactory.getUserSession().getSharedUsers(zconn.getUserProfile().getSubId());		
			clientID.put("subid", users[0]);
		} catch (Throwable t) {
			clientID.put("subid",zconn.getUserProfile().getSubId());
		}
		
		clientID.put("compid", ZConnection.getInstance().getUserProfile().getCompId());		
	}

	//overrides addTicketsToBasket to send the added symbols to the server.
	protected void addTicketsToBasket(Basket basket,String []ticketID) throws Exception{
		
		BasketSymbolStatus []bss=new BasketSymbolStatus[ticketID.length];

		for(int i=0,size=ticketID.length;i<size;i++){
			Ticket t=inbox.get(ticketID[i]);
			
			// Each ID is expected to be in the inbox. The status price here is the quote's
			// mid-market, while the user price is the order price.
			bss[i]=BasketSymbolStatus.createBasketSymbolStatus(
			t.getSymbol(),
			t.getOrderQty(),
			QuoteProvider.getQuote(t.getSymbol()).getMidMarket(),
			1);

			bss[i].setInboundTicket(t);
			bss[i].setUserPrice(t.getOrderPrice());

			if(t.getOrder().Currency!=null&&t.getOrder().Currency.length()>0){
				bss[i].setCurrency(t.getOrder().Currency);
			}
			if(basketBean.getClientShortName()!=null){
				bss[i].setUserGroup(basketBean.getClientShortName());	
			}
		}
		
		// The basket object itself is used only for its ID; the new statuses go to the server in
		// one call.
		ServerSideProcessor.getInstance().basketSymbolAdded(clientID,basket.getID(), bss);
	
		
	}

	//overrides createBasket to send the created basket to the server.
	protected Basket createBasket(String side, String []tickets) throws Exception {
		
		Thread.sleep(1);//keep consecutive basket ids from sharing the same timestamp
		long t=System.currentTimeMillis();
		// The suffix is the time modulo one week (86400000 × 7 = 604800000 ms), e.g. t =
		// 1000000000000 with basket ID "B1" gives "B1_265600000".
		String basketid=new StringBuffer(String.valueOf(basketBean.getBasketID())).append("_").append(t%(86400000l*7)).toString();//append timestamp to make the basket id unique
		
		Basket basket=createTradableBasket(basketid,tickets,side,
		basketBean.getCustomer(),basketBean.getAccount(),basketBean.getStrategy(),basketBean.getClientShortName());
		
		// The basket is sent before it is returned, so a send failure propagates and the caller
		// gets no basket.
		ServerSideProcessor.getInstance().sendBasket(clientID,basket);

		return basket;
	}

	/**
	 * Checks the ID, puts a single space in place of a blank customer, strategy or account, and
	 * adds one symbol status per inbound ticket. Mixed sides, repeated formatted symbols, invalid
	 * tickers and zero quantities are rejected before the basket-wide checks and the
	 * security-master check.
	 */
	public static Basket createTradableBasket(String basketID,String []inboundTicketID,String side,
	String customer,String account,String strategy,String userGroup) throws BasketException{
		ZConnection zconn=ZConnection.getInstance();

		// The length test comes first, so a null ID passes it and is then rejected by the next
		// test.
		if (basketID != null && basketID.length() > 50)
			throw new BasketException("Length of basket name cannot exceed 50 characters.");
		
		if(basketID==null||"".equals(basketID)){
			throw new BasketException("Invalid BasketID");
		}

		if(customer==null||customer.length()==0)
			customer = " ";
		if(strategy==null||strategy.length()==0)
			strategy = " ";
		if(account==null||account.length()==0)
			account = " ";
	
		if(side==null){
			throw new BasketException(new StringBuffer("Invalid parameter side: ").append(side).toString());
		}
		
		Basket basket = new Basket();
		basket.setID(basketID);
		basket.setSide(side);
		basket.setCustomerName(customer);
		basket.setAccountNO(account);
		basket.setStrategy(strategy);
		basket.setUserID(zconn.getUserProfile().getSubId());		
		basket.setCompID(zconn.getUserProfile().getCompId());
		basket.setSubID(zconn.getUserProfile().getSubId());
		basket.setBasketType("1");
			
		// The trade store is checked for the ID before any ticket is read.
		if(!zconn.getTradeStore().isValidBasketID(basketID)){
			throw new BasketException(new StringBuffer("Basket: ").append(basketID).append(" exists. Set another name").toString());
		}
		
		Set symbolSet=new HashSet();
		
		// The basket counts as a buy unless the display name of its side starts with "S", and
		// every ticket's isBuyOrder must agree with that.
		boolean buyBasket=!Fields.getDisplay(Fields.SIDE_MAP,side).startsWith("S");
		for(int i=0;i<inboundTicketID.length;i++){
			Ticket ticket=Inbox.getInstance().get(inboundTicketID[i]);
			
			if(ticket==null){
				throw new BasketException(new StringBuffer("Ticket does not exist for order with ticketid = ").append(inboundTicketID[i]).toString());
			}
			if(buyBasket!=ticket.isBuyOrder()){
				throw new BasketException("Buy and sell orders are not allowed in the same basket");
			}			
	
			// Priced with the order price, not with a mid-market quote as in addTicketsToBasket.
			BasketSymbolStatus bss = BasketSymbolStatus.createBasketSymbolStatus(
				ticket.getSymbol(),
				ticket.getOrderQty(),
				ticket.getOrderPrice(),
				1);

			bss.setBasketID(basket.getID());
			bss.setCustomer(basket.getCustomerName());
			bss.setAccount(basket.getAccountNO());	
			bss.setStrategy(basket.getStrategy());
			bss.setSide(basket.getSide());
			
			ZOrder order=ticket.getOrder();
			bss.setUserPrice(order.Price);
			if(order.Currency!=null&&order.Currency.length()>0){
				bss.setCurrency(order.Currency);
			}
			if(userGroup!=null&&userGroup.length()>0){
				bss.setUserGroup(userGroup);
			}
			if(bss.getSymbol().length()<=0||" ".equals(bss.getSymbol())){
				throw new RuntimeException(new StringBuffer(bss.getSymbol()).append(" is not a valid ticker.").toString());
			}
			
		 	String symbol=bss.getSymbol();
		 	String formatedSymbol=Fields.formatTicker(symbol);

			// Duplicates are compared after formatting, and this check comes before
			// validateTicker, so a repeated symbol is reported as a duplicate even if it is also
			// invalid.
			if(symbolSet.contains(formatedSymbol)){
				throw new BasketException(new StringBuffer("Several orders with the same symbol: ").append(symbol).toString());
			}
			else symbolSet.add(formatedSymbol);
				
			if(!Fields.validateTicker(symbol)){
				throw new BasketException(new StringBuffer(symbol).append(" is not a valid ticker.").toString());
			}
			//store the formatted symbol
			bss.setSymbol(formatedSymbol);

			// The total comes from the order quantity, so one zero-quantity order rejects the
			// whole basket.
			if(bss.getTotalShares()==0){
				throw new BasketException(new StringBuffer("Invalid Order Qty for Symbol: ").append(bss.getSymbol()).toString());
			}
				
			// The status and the inbound ticket are both stored under the formatted symbol.
			basket.addSymbol(bss,true);
			basket.addInboundTicket(ticket,bss.getSymbol());
		}
		
		symbolSet.clear();
			
		//check all the basket param has been set.
		try {
			basket.validate();
		} catch (Exception e) {
			throw new BasketException("error in basket",e);
		}

		String[] invalidSymbols = ZConnection.getInstance().getSecurityMaster().validateSymbols(
							basket.getAllSymbolNames());
		// reject the basket if the security master reports invalid symbols
		if (invalidSymbols != null) {
			throw new InvalidSymbolException(invalidSymbols, "Invalid Symbols in basket");
		}

		return basket;
	}
}

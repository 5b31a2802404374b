/* Stand-in for the OMS host's basket server: it stores what it is sent and the clientID map it came with. */
package com.brirador.basketserver;

import com.brirador.base.Basket;
import com.brirador.base.BasketSymbolStatus;
import com.brirador.sahara.communicator.ZConnection;

import java.util.HashMap;
import java.util.Map;

public class ServerSideProcessor {
	private static ServerSideProcessor instance = new ServerSideProcessor();
	private Map clientIDs = new HashMap();

	public static ServerSideProcessor getInstance() {
		return instance;
	}

	public synchronized void sendBasket(Map clientID, Basket basket) {
		ZConnection.getBasketStore().put(basket.getID(), basket);
		clientIDs.put(basket.getID(), clientID);
	}

	public synchronized void basketSymbolAdded(Map clientID, String basketID, BasketSymbolStatus[] bss) {
		((Basket) ZConnection.getBasketStore().get(basketID)).addSymbols(bss);
		clientIDs.put(basketID, clientID);
	}

	/** Playing the host: the clientID map the basket last came with. */
	public synchronized Map getClientID(String basketID) {
		return (Map) clientIDs.get(basketID);
	}
}

/* Stand-in for the OMS host's connection: basket and ticket stores, user profile, trade store. */
package com.brirador.sahara.communicator;

import com.brirador.base.Ticket;
import com.brirador.utils.SecurityMaster;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ZConnection {
	private static ZConnection instance = new ZConnection();
	private static Map basketStore = Collections.synchronizedMap(new HashMap());
	private static TicketStore ticketStore = new TicketStore();
	private UserProfile userProfile = new UserProfile();
	private TradeStore tradeStore = new TradeStore();

	public static ZConnection getInstance() { return instance; }
	/** Baskets by ID. */
	public static Map getBasketStore() { return basketStore; }
	/** Every outbound ticket, by ID. */
	public static TicketStore getTicketStore() { return ticketStore; }
	public SecurityMaster getSecurityMaster() { return SecurityMaster.getInstance(); }
	public UserProfile getUserProfile() { return userProfile; }
	public TradeStore getTradeStore() { return tradeStore; }

	public static class TicketStore {
		private Map tickets = Collections.synchronizedMap(new HashMap());

		public Ticket get(String ticketID) { return (Ticket) tickets.get(ticketID); }
		public void put(Ticket t) { tickets.put(t.getID(), t); }
	}

	public static class UserProfile {
		private String compId;
		private String subId;

		public String getCompId() { return compId; }
		public String getSubId() { return subId; }
		/** Playing the host: sets the user's comp ID and sub ID. */
		public void set(String compId, String subId) {
			this.compId = compId;
			this.subId = subId;
		}
	}

	public static class TradeStore {
		/** A basket ID is valid while no basket of that ID exists. */
		public boolean isValidBasketID(String basketID) {
			return !basketStore.containsKey(basketID);
		}
	}
}

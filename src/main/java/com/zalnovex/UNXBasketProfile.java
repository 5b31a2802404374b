/*
 * Tags basket symbols with fields from the account record of their inbound order, and with a quote
 * snapshot. When tickets are added, symbols whose quote shows volume are snapped at once and the
 * rest go to the Snap timer. createBasket applies the account fields through one edit and then
 * schedules a snap of all symbols. handle rejects an order that fails validation and otherwise
 * acknowledges it when the config asks.
 */
package com.zalnovex;

import com.brirador.base.Basket;
import com.brirador.base.BasketSymbolStatus;
import com.brirador.base.EditBSS;
import com.brirador.base.Ticket;
import com.brirador.neuron.algorithm.inboundorders.DefaultBasketProfile;
import com.brirador.neuron.algorithm.inboundorders.ExecutionProfile;
import com.brirador.neuron.algorithm.inboundorders.IAlgorithm;
import com.brirador.neuron.algorithm.inboundorders.TicketUtils;
import com.brirador.neuron.algorithm.inboundorders.TradeConfig;
import com.brirador.neuron.orders.BasketBean;
import com.brirador.sahara.quotefeed.Quote;
import com.brirador.utils.Fields;
import com.brirador.utils.QuoteProvider;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class UNXBasketProfile extends DefaultBasketProfile {

	private AccountInfo	accountInfo;

	public UNXBasketProfile(String orderIdPrefix, BasketBean basketBean,
			long logicFrequency, IAlgorithm algorithm, TradeConfig tradeConfig,
			ExecutionProfile execProfile, AccountInfo accountInfo) {
		super(orderIdPrefix, basketBean, logicFrequency, algorithm,
				tradeConfig, execProfile);
		this.accountInfo = accountInfo;
	}

	
	protected void addTicketsToBasket(Basket basket, String[] ticketIDs) throws Exception {
		BasketSymbolStatus[] basketSymbolStatus = new BasketSymbolStatus[ticketIDs.length];
		String time = Snap.timeStamp();
		HashSet snapSymbols = new HashSet(); // Symbols that need to be snapped periodically
		for (int i = 0; i < ticketIDs.length; i++) {
			Ticket t = inbox.get(ticketIDs[i]);
			basketSymbolStatus[i] = BasketSymbolStatus.createBasketSymbolStatus(
					t.getSymbol(), t.getOrderQty(), t.getOrderPrice(), 1);
			basketSymbolStatus[i].setInboundTicket(t);
			setUDF(basketSymbolStatus[i], t);
			Quote q = QuoteProvider.getQuote(basketSymbolStatus[i].getSymbol());
			// A symbol with zero volume is only collected here. The timer is started after
			// addSymbols, because the snap task looks each symbol up in the basket.
			if (q.getVolume() > 0) { // Check if quote has meaningful volume
				Snap.getInstance().setSnapInfo(basketSymbolStatus[i],q,time);
			} else {
				snapSymbols.add(basketSymbolStatus[i].getSymbol());
			}
		}
		basket.addSymbols(basketSymbolStatus);
		if (snapSymbols.size() > 0) {
			Snap.getInstance().setSnapInfo(basket,snapSymbols);
		}
	}
	
	protected Basket createBasket(String side, String[] tickets)
			throws Exception {
		// sleep one millisec so that we generate unique ids (time_side)
		Thread.sleep(1);
		long t = System.currentTimeMillis();
		// The suffix is the current millis modulo 604,800,000 (seven days); for example, t =
		// 604,800,005 gives 5. The 1 ms sleep stops back-to-back calls from reading the same
		// millisecond.
		String basketid = basketBean.getBasketID() + "_"
				+ Fields.getDisplay(Fields.SIDE_MAP, side) + "_"
				+ (t % (7L * 24 * 60 * 60 * 1000)); // millis within a 7-day cycle
		Basket b = inbox.createTradeableBasket(basketid, tickets, basketBean.getCustomer(), basketBean.getAccount(), basketBean.getStrategy(), side);
		
		/*
		 * Once basket is created , we set UDFs
		 */
		List editBSSList = new ArrayList();
		/* For each symbol, we send UDF */
		// Each symbol gets the UDFs of its inbound order's account; symbols with an unknown
		// account are left out of the edit.
		Iterator ite = b.getStatusSymbols().iterator();
		while (ite.hasNext()) {
			BasketSymbolStatus bss = (BasketSymbolStatus)ite.next();
			EditBSS eb = getEditBSS(bss);
			if (eb !=null) editBSSList.add(eb);
		}
		if (editBSSList.size() > 0) {
			b.edit((EditBSS[])editBSSList.toArray(new EditBSS[0]));
		}
		// ************ Set the basket wide snapshot info *********** //
		Snap.getInstance().setSnapInfo(b);
		return b;
	}
	
	/**
	 * Returns null when the order's account is unknown or no titles are loaded. Column 1 goes to
	 * UDF1 and column 2 to UDF2, both trimmed. Each later column becomes a UDF named by its title,
	 * untrimmed, but only if the record has that column. For example, 6 titles and a 5-field
	 * record skip column 5. Column 0 is never copied.
	 */
	private EditBSS getEditBSS(BasketSymbolStatus bss) {
		String[] data = accountInfo.getAccountInfo(bss
				.getInboundTicket().getOrder().Account);
		String[] titles = accountInfo.getTitles();
		if (data != null && titles != null) {
			int fields = data.length;
			EditBSS editBSS = new EditBSS(bss.getSymbol());
			// load requires at least four fields, so data[1] and data[2] always exist here.
			for (int i = 1, n = titles.length; i < n; i++) {
				switch (i) {
				case 1:
					editBSS.setUDF1(data[i].trim());
					break;
				case 2:
					editBSS.setUDF2(data[i].trim());
					break;
				default:
					if (i < fields)
						editBSS.setUDF(titles[i], data[i]);
					break;
				}
			}
			return editBSS;
		}
		return null;
	}
	
	/**
	 * Applies the same column mapping directly to a status before it joins a basket. An unknown
	 * account leaves the status unchanged.
	 */
	private void setUDF(BasketSymbolStatus bss, Ticket inbound) {
		/*
		 * This code sets UDF1, UDF2 and any further user defined field on basket
		 * symbol status
		 */
		String[] data = accountInfo.getAccountInfo(inbound.getOrder().Account);
		String[] titles = accountInfo.getTitles();
		if (data != null && titles != null) {
			int fields = data.length;
			for (int i = 1, n = titles.length; i < n; i++) {
				switch (i) {
				case 1:
					bss.setUserDefinedField1(data[i].trim());
					break;
				case 2:
					bss.setUserDefinedField2(data[i].trim());
					break;
				default:
					if (i < fields)
						bss.setUDF(titles[i], data[i]);
					break;
				}
			}
		}
	}
	
	
	
	public boolean handle(Ticket ticket) throws Exception {
		try {
			TicketUtils.validate(ticket.getOrder());
		} catch (Exception e) {
			// An invalid order is rejected with the validation message and is never acknowledged.
			execProfile.rejectOrder(ticket, e.getMessage());
			return false;
		}
		if (tradeConfig.acknowledgeOrder()) {
			execProfile.acknowledge(ticket);
		}
		return true; // success
	}
}

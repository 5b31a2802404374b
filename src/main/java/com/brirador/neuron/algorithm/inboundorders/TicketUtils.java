/*
 * Validation and fill-lookup helpers shared by the inbound order handlers, all static and
 * stateless. The fill helpers scan a ticket's fills and skip any fill whose ExecID is already
 * named as the ExecRefID of another fill. The validate overloads throw an Exception whose message
 * becomes the reject text, so the first failing check decides that text. cancelReplaceOutbound
 * turns a reduced inbound replace into cancels or replaces on the basket's outbound tickets for
 * the same symbol.
 */
package com.brirador.neuron.algorithm.inboundorders;

import com.brirador.base.BasketSymbolStatus;
import com.brirador.base.FillInfo;
import com.brirador.base.ReplaceData;
import com.brirador.base.Ticket;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.ZOrder;
import com.brirador.utils.Fields;
import com.brirador.utils.SecurityMaster;

import java.util.Iterator;

/**
 * Utilities for ticket
 */
public class TicketUtils {

	/**
	 * Returns the first fill with exactly lastShares and a price within 0.0001 of lastPx that has
	 * not been busted, or null if none matches, so that a bust applies to only one fill.
	 */
	public static FillInfo getMatchingFillNotBusted(Ticket t,double lastPx,long lastShares){

		FillInfo[] fills = t.getFillInfo();

		for(int index=0,len=fills.length;index<len;index++)if(fills[index].getShares()==lastShares &&
				Math.abs(fills[index].getPrice()-lastPx)<=0.0001&&!isFillAlreadyBusted(fills,fills[index].getExecID()))return fills[index];

		return null;
	}

	public static boolean isFillAlreadyBusted(FillInfo[] fillInfo,String execID){

		// execID must be non-null because equals is called on it; a null ExecRefID on a fill
		// simply does not match.
		for(int index=0,len=fillInfo.length;index<len;index++)if(execID.equals(fillInfo[index].getExecRefID()))return true;

		return false;
	}

	/**
	 * Picks the first unbusted fill that is both larger in shares and larger in notional than the
	 * reduction, e.g. a 100@10 fill (1000) qualifies for reducing 40 at 12 (480); returns null
	 * when no fill is big enough.
	 */
	public static FillInfo getFillToCorrect(Ticket t,double price,long qtyTobeReduced){

		FillInfo[] fills = t.getFillInfo();

		for(int index=0,len=fills.length;index<len;index++)if(fills[index].getShares()>qtyTobeReduced&&
				fills[index].getShares()*fills[index].getPrice()>qtyTobeReduced*price
				&&!isFillAlreadyBusted(fills,fills[index].getExecID())
				)return fills[index];

		return null;
	}

	public static void validate(Ticket ticket,OrderReplace orderReplace)throws Exception {

		if(!orderReplace.getOrigClOrdID().equals(ticket.getClOrdID())){

			throw new Exception("OrigClOrdID of replace request doesn't match ClOrdID of order");
		}

		if(!orderReplace.getSide().equals(ticket.getSide())){

			throw new Exception("Side of replace request is different from order");
		}

		// A new quantity equal to CumQty is rejected too, so the replaced order always keeps some
		// shares open.
		if(orderReplace.OrderQty<=ticket.getCumQty()){

			throw new Exception("Order quantity <= Executed quantity(CumQty)");
		}

		if(!ticket.isOpenOrder())

			throw new Exception(new StringBuffer("Not an open order(Status:").append(Fields.getDisplay(Fields.ORDSTATUS_MAP,ticket.getStatus())).append(")").toString());
	}



	public static void validate(Ticket ticket,OrderCancel orderCancel)throws Exception {

		if(!orderCancel.getOrigClOrdID().equals(ticket.getClOrdID()))

			throw new Exception("OrigClOrdID of cancel request doesn't match ClOrdID of order");

		if(!ticket.isOpenOrder())

			throw new Exception(new StringBuffer("Not an open order(Status:").append(Fields.getDisplay(Fields.ORDSTATUS_MAP,ticket.getStatus())).append(")").toString());
	}

	public static void validate(ZOrder order)throws Exception {

		if((order.getClOrdID()==null||order.getClOrdID().length()==0)){

			throw new Exception("ClordID[tag:11] is not set");
		}
		if((order.getSymbol()==null||order.getSymbol().length()==0)){

			throw new Exception("Symbol[tag:55] is not set");
		}
		if(order.getOrderQty()<=0) {

			throw new Exception("OrderQty[tag:38] is an invalid value");
		}

		// order types that carry a limit price
		if(order.OrdType.equals("2")||
				order.OrdType.equals("B") ||
				order.OrdType.equals("7")||
				order.OrdType.equals("4")) {

			// A price of zero or below is rejected for every order type in this group.
			if(order.getPrice()<=0){

				throw new Exception("OrderPrice[tag:44] is an invalid value for a limit order");
			}

			// Type "4" must also carry a non-zero StopPx; for it, both this check and the price
			// check above apply.
			if(order.OrdType.equals("4") &&
					order.StopPx==0){

				throw new Exception("StopPrice[tag:99] is an invalid value for a stoplimit order");
			}
		}

		// The side is valid only if Fields maps it to a non-empty display string.
		String side=Fields.getDisplay(Fields.SIDE_MAP,order.getSide());

		if(side==null||side.length()==0)

			throw new Exception("Side[tag:54] is an invalid value");
	}


	public static void validateSymbol(Ticket t)throws Exception {

		// Any non-null result from validateSymbols is treated as a failure, whatever it contains.
		if(SecurityMaster.getInstance().validateSymbols(new String[]{t.getSymbol()})!=null)

			throw new Exception("Invalid Symbol");

	}


	public static void cancelReplaceOutbound(BasketSymbolStatus bss,
			Ticket ticket,
			OrderReplace orderReplace)throws Exception {

		// Only a quantity below the basket symbol's total shares needs outbound changes; otherwise
		// the whole symbol is replaced in the basket with the new type and price.
		if(orderReplace.getOrderQty()<bss.getTotalShares()){

			//cancel/replace few outbound orders

			long reduceAmt=ticket.getOrderQty()-orderReplace.OrderQty;

			Iterator iter=bss.getBasket().getTickets(bss.getSymbol()).iterator();

			//Cancel/replace few ticket with this value

			while(iter.hasNext()&&reduceAmt!=0){

				// Tickets that are not open, or already have a cancel, replace or ack pending, are
				// skipped, so the loop may end with some reduction still unapplied.
				Ticket outboundTicket=(Ticket)iter.next();

				if(outboundTicket.isOpenOrder()&&!outboundTicket.isCancelRequested()&&
						!outboundTicket.isReplaceRequested()&&!outboundTicket.isPendingAck()){

					// Example: with 300 to remove, a ticket with 200 leaves is cancelled (100
					// left), then the next ticket with 500 leaves is replaced down by 100 and the
					// loop stops.
					if(reduceAmt<outboundTicket.getLeavesShares()){

						ReplaceData rd=new ReplaceData(orderReplace.OrdType,24,orderReplace.Price);
						rd.setOrderQty(outboundTicket.getOrderQty()-reduceAmt);
						outboundTicket.replace(rd);
						reduceAmt=0;

					}else{

						outboundTicket.cancel();

						reduceAmt-=outboundTicket.getLeavesShares();

					}
				}
			}

		}else{

			bss.getBasket().replace(new String[]{bss.getSymbol()},new ReplaceData(orderReplace.OrdType,24,orderReplace.Price));
		}
	}
}

/*
 * Stand-in for the OMS host's ticket: one order, an inbound client order or an outbound order to
 * a broker. Its state comes from the messages executed on it.
 */
package com.brirador.base;

import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.Message;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.ZOrder;
import com.brirador.utils.Fields;

import java.util.ArrayList;
import java.util.List;

public class Ticket {
	private static int lastID = 0;

	private String id;
	private ZOrder order;
	private Basket basket;
	private boolean pendingAck = true;
	private boolean cancelled;
	private boolean doneForDay;
	private boolean rejected;
	private boolean cancelRequested;
	private boolean replaceRequested;
	private OrderCancel latestOrderCancel;
	private OrderReplace latestOrderReplace;
	private long cumQty;
	private double totalPrice;
	private List fills = new ArrayList();
	private List messages = new ArrayList();

	public Ticket(ZOrder order) {
		this.id = nextID("T");
		this.order = order;
		order.TicketID = id;
	}

	private static synchronized String nextID(String prefix) {
		return prefix + (++lastID);
	}

	public String getID() { return id; }
	public ZOrder getOrder() { return order; }
	public String getSymbol() { return order.getSymbol(); }
	public String getSide() { return order.getSide(); }
	public String getClOrdID() { return order.getClOrdID(); }
	public long getOrderQty() { return order.getOrderQty(); }
	public double getOrderPrice() { return order.getPrice(); }
	public String getSenderSubID() { return order.getSenderSubID(); }
	public String getTargetSubID() { return order.TargetSubID; }
	public Basket getBasket() { return basket; }
	void setBasket(Basket b) { basket = b; }
	public long getCumQty() { return cumQty; }
	public double getTotalPrice() { return totalPrice; }
	public boolean isPendingAck() { return pendingAck; }
	public boolean isCancelRequested() { return cancelRequested; }
	public boolean isReplaceRequested() { return replaceRequested; }
	public OrderCancel getLatestOrderCancel() { return latestOrderCancel; }
	public OrderReplace getLatestOrderReplace() { return latestOrderReplace; }
	/** Playing the host: every message executed on this ticket, in order. */
	public List getMessages() { return messages; }

	public boolean isOpenOrder() {
		return !(rejected || cancelled || doneForDay || (cumQty > 0 && cumQty >= getOrderQty()));
	}

	public boolean isCompleted() { return !isOpenOrder(); }

	public long getLeavesShares() {
		return isOpenOrder() ? getOrderQty() - cumQty : 0;
	}

	public String getStatus() {
		if (rejected) return "8";
		if (cancelled) return "4";
		if (cumQty > 0 && cumQty >= getOrderQty()) return "2";
		if (doneForDay) return "3";
		if (cumQty > 0) return "1";
		return pendingAck ? "A" : "0";
	}

	public boolean isBuyOrder() {
		return !String.valueOf(Fields.getDisplay(Fields.SIDE_MAP, getSide())).startsWith("S");
	}

	public FillInfo[] getFillInfo() {
		return (FillInfo[]) fills.toArray(new FillInfo[0]);
	}

	public FillInfo getFillInfo(String execID) {
		for (int i = 0; i < fills.size(); i++) {
			FillInfo f = (FillInfo) fills.get(i);
			if (f.getExecID().equals(execID)) return f;
		}
		return null;
	}

	/** Playing the host: records a client's cancel request as the latest, pending one. */
	public void requestCancel(OrderCancel cancel) {
		latestOrderCancel = cancel;
		cancelRequested = true;
	}

	/** Playing the host: records a client's replace request as the latest, pending one. */
	public void requestReplace(OrderReplace replace) {
		latestOrderReplace = replace;
		replaceRequested = true;
	}

	/** Asks the broker to cancel this outbound order; the broker's confirmation completes it. */
	public void cancel() {
		OrderCancel c = new OrderCancel();
		address(c);
		c.ClOrdID = nextID("C");
		c.OrigClOrdID = getClOrdID();
		requestCancel(c);
	}

	/** Asks the broker to replace this outbound order; the broker's confirmation applies it. */
	public void replace(ReplaceData rd) {
		OrderReplace r = new OrderReplace();
		address(r);
		r.ClOrdID = nextID("R");
		r.OrigClOrdID = getClOrdID();
		r.OrdType = rd.ordType;
		r.Price = rd.price;
		r.OrderQty = rd.orderQty > 0 ? rd.orderQty : getOrderQty();
		requestReplace(r);
	}

	private void address(Message m) {
		m.TicketID = id;
		m.ClOrdID = getClOrdID();
		m.Symbol = getSymbol();
		m.Side = getSide();
	}

	private Execution execution(String execType, String ordStatus) {
		Execution e = new Execution();
		address(e);
		e.ExecID = nextID("E");
		e.ExecTransType = "0";
		e.ExecType = execType;
		e.OrdStatus = ordStatus;
		return e;
	}

	public Execution createAcknowledgement() { return execution("0", "0"); }

	public Execution createAcknowledgement(OrderCancel cancel) {
		Execution e = execution("6", "6");
		e.ClOrdID = cancel.getClOrdID();
		e.OrigClOrdID = cancel.getOrigClOrdID();
		return e;
	}

	public Execution createAcknowledgement(OrderReplace replace) {
		Execution e = execution("E", "E");
		e.ClOrdID = replace.getClOrdID();
		e.OrigClOrdID = replace.getOrigClOrdID();
		return e;
	}

	public Execution createCancel() {
		Execution e = execution("4", "4");
		if (latestOrderCancel != null) {
			e.ClOrdID = latestOrderCancel.getClOrdID();
			e.OrigClOrdID = getClOrdID();
		}
		return e;
	}

	public Execution createReplaceConfirmation() {
		Execution e = execution("5", "5");
		if (latestOrderReplace != null) {
			e.ClOrdID = latestOrderReplace.getClOrdID();
			e.OrigClOrdID = getClOrdID();
		}
		return e;
	}

	public Execution createOrderReject(String reason) {
		Execution e = execution("8", "8");
		e.Text = reason;
		return e;
	}

	public Execution createDoneForDay() { return execution("3", "3"); }

	public Execution createFill(double lastPx, long lastShares, String senderSubID, String text) {
		String type = cumQty + lastShares >= getOrderQty() ? "2" : "1";
		Execution e = execution(type, type);
		e.LastPx = lastPx;
		e.LastShares = lastShares;
		e.SenderSubID = senderSubID;
		e.Text = text;
		return e;
	}

	public Execution createFillCancel(String execID) {
		Execution e = execution("H", getStatus());
		e.ExecTransType = "1";
		e.ExecRefID = execID;
		return e;
	}

	public Execution createFillCorrect(double lastPx, long lastShares, String execID) {
		Execution e = execution("G", getStatus());
		e.ExecTransType = "2";
		e.ExecRefID = execID;
		e.LastPx = lastPx;
		e.LastShares = lastShares;
		return e;
	}

	private CancelReject cancelReject(Message request, String responseTo) {
		CancelReject r = new CancelReject();
		address(r);
		r.ClOrdID = request.getClOrdID();
		r.OrigClOrdID = request.getOrigClOrdID();
		r.CxlRejResponseTo = responseTo;
		r.OrdStatus = getStatus();
		return r;
	}

	public CancelReject createCancelReject(OrderCancel cancel) { return cancelReject(cancel, "1"); }

	public CancelReject createCancelReject(OrderReplace replace) { return cancelReject(replace, "2"); }

	/** Sends the message and applies it to this ticket. */
	public void execute(Execution e) {
		FillInfo ref = e.ExecRefID == null ? null : getFillInfo(e.ExecRefID);
		if ("1".equals(e.ExecTransType) && ref != null) {
			cumQty -= ref.getShares();
			totalPrice -= ref.getShares() * ref.getPrice();
			fills.add(new FillInfo(e.ExecID, e.ExecRefID, ref.getPrice(), 0));
		} else if ("2".equals(e.ExecTransType) && ref != null) {
			cumQty += e.LastShares - ref.getShares();
			totalPrice += e.LastShares * e.LastPx - ref.getShares() * ref.getPrice();
			fills.add(new FillInfo(e.ExecID, e.ExecRefID, e.LastPx, e.LastShares));
		} else if (!"0".equals(e.ExecTransType)) {
			// a bust or correction of an unknown fill changes nothing
		} else if ("1".equals(e.ExecType) || "2".equals(e.ExecType)) {
			cumQty += e.LastShares;
			totalPrice += e.LastShares * e.LastPx;
			fills.add(new FillInfo(e.ExecID, null, e.LastPx, e.LastShares));
		} else if ("0".equals(e.ExecType)) {
			pendingAck = false;
		} else if ("4".equals(e.ExecType)) {
			cancelled = true;
			cancelRequested = false;
		} else if ("5".equals(e.ExecType)) {
			applyReplace();
		} else if ("3".equals(e.ExecType)) {
			doneForDay = true;
		} else if ("8".equals(e.ExecType)) {
			rejected = true;
		}
		e.CumQty = cumQty;
		e.LeavesQty = getLeavesShares();
		e.AvgPx = cumQty == 0 ? 0 : totalPrice / cumQty;
		messages.add(e);
	}

	private void applyReplace() {
		OrderReplace r = latestOrderReplace;
		replaceRequested = false;
		if (r == null) return;
		order.OrderQty = r.OrderQty;
		order.Price = r.Price;
		if (r.OrdType != null) order.OrdType = r.OrdType;
		if (r.ClOrdID != null) order.ClOrdID = r.ClOrdID;
	}

	/** Sends the cancel reject; it ends the pending cancel or replace it answers. */
	public void execute(CancelReject r) {
		if ("1".equals(r.CxlRejResponseTo)) cancelRequested = false;
		else replaceRequested = false;
		messages.add(r);
	}
}

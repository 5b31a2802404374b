/* Stand-in for the OMS host's live quote of one symbol. */
package com.brirador.sahara.quotefeed;

public class Quote {
	private double bid;
	private double ask;
	private double last;
	private long volume;
	private double vwap;

	/** Playing the host: feeds the quote. */
	public synchronized void set(double bid, double ask, double last, long volume, double vwap) {
		this.bid = bid;
		this.ask = ask;
		this.last = last;
		this.volume = volume;
		this.vwap = vwap;
	}

	public synchronized double getBid() { return bid; }
	public synchronized double getAsk() { return ask; }
	public synchronized double getLast() { return last; }
	public synchronized long getVolume() { return volume; }

	public synchronized double getMidMarket() {
		return (bid + ask) / 2;
	}

	/** The named field as text; this stand-in knows "vwap" only. */
	public synchronized String getAsText(String field) {
		return "vwap".equals(field) ? Double.toString(vwap) : null;
	}
}

/*
 * Writes quote snapshot values (bid, ask, mid, last, volume, vwap and a time) into basket symbol
 * UDFs. One lazily created instance owns a single Timer. For a basket it schedules a SnapTask that
 * runs one second later and then every TIME ms. Each run snaps the pending symbols whose quote
 * shows volume, edits the basket with them and drops them from the pending set. The task stops
 * once a run snaps every symbol still pending, or after MAX_ATTEMPTS runs.
 */
package com.zalnovex;

import com.brirador.base.Basket;
import com.brirador.base.BasketSymbolStatus;
import com.brirador.base.EditBSS;
import com.brirador.sahara.quotefeed.Quote;
import com.brirador.utils.Fields;
import com.brirador.utils.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

public class Snap {
	/**
	 * The field is volatile so that the double-checked lazy creation in getInstance hands out a
	 * fully built instance.
	 */
	private static volatile Snap snap		= null;
	/**
	 * This is the period between snap runs in ms. With MAX_ATTEMPTS at 3, runs happen about 1 s,
	 * 31 s and 61 s after scheduling.
	 */
	public static long	TIME		= 30000L;
	public static int	MAX_ATTEMPTS= 3;

	private Timer		timer		= new Timer();

	private Snap() {
	}

	public static Snap getInstance() {
		if (snap == null) {
			synchronized (Snap.class) {
				if (snap == null) {
					snap = new Snap();
				}
			}
		}
		return snap;
	}

	private void setSnapInfo(EditBSS eb, Quote q, String time) {
		double db = q.getBid();
		double da = q.getAsk();
		String snapbid = Double.toString(Fields.format_double(db, 2));
		String snapask = Double.toString(Fields.format_double(da, 2));
		// Mid is the mean of bid and ask, then passed through format_double with 2 places; for
		// example, 10.00 and 10.10 give 10.05.
		String snapmid = Double.toString(Fields.format_double(0.5 * (db + da),
				2));
		String snaplast = Double.toString(Fields.format_double(q.getLast(), 2));
		String snapvol = Long.toString(q.getVolume());
		String snapvwap = q.getAsText("vwap");
		eb.setUDF("SNAPBID", snapbid);
		eb.setUDF("SNAPASK", snapask);
		eb.setUDF("SNAPMID", snapmid);
		eb.setUDF("SNAPLAST", snaplast);
		eb.setUDF("SNAPVOL", snapvol);
		eb.setUDF("SNAPVWAP", snapvwap);
		eb.setUDF("SNAPTIME", time);
	}

	public void setSnapInfo(BasketSymbolStatus bss, Quote q, String time) {
		// Only a status that is not yet in a basket is written here. One already in a basket is
		// left unchanged.
		if (bss.getBasket() == null) {
			double db = q.getBid();
			double da = q.getAsk();
			String snapbid = Double.toString(Fields.format_double(db, 2));
			String snapask = Double.toString(Fields.format_double(da, 2));
			String snapmid = Double.toString(Fields.format_double(0.5 * (db + da),
					2));
			String snaplast = Double.toString(Fields.format_double(q.getLast(), 2));
			String snapvol = Long.toString(q.getVolume());
			String snapvwap = q.getAsText("vwap");
			bss.setUDF("SNAPBID", snapbid);
			bss.setUDF("SNAPASK", snapask);
			bss.setUDF("SNAPMID", snapmid);
			bss.setUDF("SNAPLAST", snaplast);
			bss.setUDF("SNAPVOL", snapvol);
			bss.setUDF("SNAPVWAP", snapvwap);
			bss.setUDF("SNAPTIME", time);
		}
	}
	
	public void setSnapInfo(Basket b) {
		HashSet symbols = new HashSet();
		String[] sym = b.getAllSymbolNames();
		for (int i = 0; i < sym.length; i++)
			symbols.add(sym[i]);
		setSnapInfo(b,symbols);
	}
	
	public void setSnapInfo(Basket b, Set symbols) {
		// The task keeps this same set and removes symbols from it, so the caller's set shrinks as
		// symbols are snapped.
		timer.schedule(new SnapTask(this, b, symbols), 1000L, TIME);
	}

	public static String timeStamp() {
		Date d = new Date();
		// 24-hour clock, in the EST zone.
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
		sdf.setTimeZone(TimeZone.getTimeZone("EST"));
		return sdf.format(d);
	}
	
	public static class SnapTask extends TimerTask {
	
		Basket 			b;
		Set 			symbols;
		int 			i		= 0;
		final Snap		owner;
	
		public SnapTask(Snap owner, Basket b, Set symbols) {
			this.owner = owner;
			this.b = b;
			this.symbols = symbols;
		}

		public void run() {
			try {
				Iterator ite = symbols.iterator();
				ArrayList list = new ArrayList();
				String time = timeStamp();
				while (ite.hasNext()) {
					String s = (String) ite.next();
					Quote q = b.getSymbol(s).getQuote();
					// A symbol whose quote has zero volume stays pending for a later run.
					if (q.getVolume() > 0) {
						EditBSS eb = new EditBSS(s);
						owner.setSnapInfo(eb, q, time);
						list.add(eb);
					}
				}
				if (list.size() > 0) {
					b.edit((EditBSS[])list.toArray(new EditBSS[0]));
				}
				/*
				 * Size of list should match size of symbols for a complete
				 * update
				 */
				if (list.size() == symbols.size())
					this.cancel();
				else { // remove the snapped symbols from the pending set
					ite = list.iterator();
					while (ite.hasNext()) {
						EditBSS eb = (EditBSS) ite.next();
						symbols.remove(eb.getOldSymbol());
					}
				}
			} catch (Exception e) {
				Log.notice("SnapTask", "run", 
						"Error in setting snap on basket:"
								+ b.getID(), e);
			}
			// The run is counted even when it threw, so a failing basket still stops after
			// MAX_ATTEMPTS runs.
			i++;
			if (i>= Snap.MAX_ATTEMPTS) {
				this.cancel();
			}
		}
	}
}

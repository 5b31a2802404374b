/* Stand-in for the OMS host's quote feed: one live Quote per symbol, zeros until fed. */
package com.brirador.utils;

import com.brirador.sahara.quotefeed.Quote;

import java.util.HashMap;
import java.util.Map;

public class QuoteProvider {
	private static Map quotes = new HashMap();

	public static synchronized Quote getQuote(String symbol) {
		Quote q = (Quote) quotes.get(symbol);
		if (q == null) {
			q = new Quote();
			quotes.put(symbol, q);
		}
		return q;
	}
}

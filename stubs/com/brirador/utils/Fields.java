/* Stand-in for the OMS host's field tables and ticker helpers. */
package com.brirador.utils;

import java.util.HashMap;
import java.util.Map;

public class Fields {
	/** FIX side codes to display names; every sell side displays starting with "S". */
	public static final Map SIDE_MAP = new HashMap();
	/** FIX OrdStatus codes to display names. */
	public static final Map ORDSTATUS_MAP = new HashMap();

	static {
		SIDE_MAP.put("1", "Buy");
		SIDE_MAP.put("2", "Sell");
		SIDE_MAP.put("3", "Buy Minus");
		SIDE_MAP.put("4", "Sell Plus");
		SIDE_MAP.put("5", "Sell Short");
		SIDE_MAP.put("6", "Sell Short Exempt");
		ORDSTATUS_MAP.put("0", "New");
		ORDSTATUS_MAP.put("1", "Partially Filled");
		ORDSTATUS_MAP.put("2", "Filled");
		ORDSTATUS_MAP.put("3", "Done For Day");
		ORDSTATUS_MAP.put("4", "Canceled");
		ORDSTATUS_MAP.put("5", "Replaced");
		ORDSTATUS_MAP.put("6", "Pending Cancel");
		ORDSTATUS_MAP.put("8", "Rejected");
		ORDSTATUS_MAP.put("A", "Pending New");
		ORDSTATUS_MAP.put("E", "Pending Replace");
	}

	/** The display name of a code, or null when the map lacks it. */
	public static String getDisplay(Map map, String code) {
		return (String) map.get(code);
	}

	public static String formatTicker(String symbol) {
		return symbol.trim().toUpperCase();
	}

	/** A ticker is letters, digits, dots and slashes. */
	public static boolean validateTicker(String symbol) {
		return symbol != null && symbol.trim().matches("[A-Za-z0-9./]+");
	}

	/** Rounds half up to the given number of decimals. */
	public static double format_double(double value, int decimals) {
		double scale = Math.pow(10, decimals);
		return Math.round(value * scale) / scale;
	}
}

/* Stand-in for the OMS host's edit of one basket symbol: only the fields set here are applied. */
package com.brirador.base;

import java.util.HashMap;
import java.util.Map;

public class EditBSS {
	private String oldSymbol;
	Long shares;
	Double strikePrice;
	Double userPrice;
	String currency;
	String userGroup;
	Map udfs = new HashMap();

	public EditBSS(String symbol) {
		this.oldSymbol = symbol;
	}

	public String getOldSymbol() { return oldSymbol; }
	public void setShares(long v) { shares = Long.valueOf(v); }
	public void setStrikePrice(double v) { strikePrice = Double.valueOf(v); }
	public void setUserPrice(double v) { userPrice = Double.valueOf(v); }
	public void setCurrency(String v) { currency = v; }
	public void setUserGroup(String v) { userGroup = v; }
	public void setUDF1(String v) { udfs.put("UDF1", v); }
	public void setUDF2(String v) { udfs.put("UDF2", v); }
	public void setUDF(String name, String v) { udfs.put(name, v); }
}

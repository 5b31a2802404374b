/* Stand-in for the OMS host's security: a symbol to add to the security master. */
package com.brirador.base;

public class Security {
	private String symbol;

	public Security(String symbol) {
		this.symbol = symbol;
	}

	public String getSymbol() { return symbol; }
}

/* Stand-in for the OMS host's error for symbols the security master does not know. */
package com.brirador.base;

import java.util.Arrays;

public class InvalidSymbolException extends BasketException {
	public InvalidSymbolException(String[] symbols, String message) {
		super(message + ": " + Arrays.asList(symbols));
	}
}

/* Stand-in for the OMS host's basket error. */
package com.brirador.base;

public class BasketException extends Exception {
	public BasketException(String message) {
		super(message);
	}

	public BasketException(String message, Throwable cause) {
		super(message, cause);
	}
}

/* Stand-in for the OMS host's cancel reject; CxlRejResponseTo is "1" for a cancel, "2" for a replace. */
package com.brirador.message;

public class CancelReject extends Message {
	public String CxlRejResponseTo;
	public String OrdStatus;
}

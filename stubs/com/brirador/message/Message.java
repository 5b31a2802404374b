/* Stand-in for the OMS host's message header: the fields every message below shares. */
package com.brirador.message;

import java.util.HashMap;
import java.util.Map;

public class Message {
	public String TicketID;
	public String ClOrdID;
	public String OrigClOrdID;
	public String Symbol;
	public String Side;
	public String Text;
	public String SenderSubID;
	public String TargetSubID;
	public String OnBehalfOfCompID;
	public String OnBehalfOfSubID;
	public String DeliverToCompID;
	public String DeliverToSubID;
	private Map userDefinedFields = new HashMap();

	public String getTicketID() { return TicketID; }
	public String getClOrdID() { return ClOrdID; }
	public String getOrigClOrdID() { return OrigClOrdID; }
	public String getSymbol() { return Symbol; }
	public String getSide() { return Side; }
	public String getSenderSubID() { return SenderSubID; }
	public String getOnBehalfOfCompID() { return OnBehalfOfCompID; }
	public String getOnBehalfOfSubID() { return OnBehalfOfSubID; }
	public String getDeliverToCompID() { return DeliverToCompID; }
	public void setDeliverToCompID(String v) { DeliverToCompID = v; }
	public void setDeliverToSubID(String v) { DeliverToSubID = v; }

	public String getUserDefinedField(int tag) {
		return (String) userDefinedFields.get(Integer.valueOf(tag));
	}

	public void setUserDefinedField(int tag, String value) {
		userDefinedFields.put(Integer.valueOf(tag), value);
	}
}

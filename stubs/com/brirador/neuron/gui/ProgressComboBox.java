/* Stand-in for the OMS host's status bar message list: it keeps each message with its type. */
package com.brirador.neuron.gui;

import java.util.ArrayList;
import java.util.List;

public class ProgressComboBox {
	public enum MessageType { NORMAL, ERROR }

	private List messages = new ArrayList();

	public synchronized void addMessage(String message, MessageType type) {
		messages.add(type + ": " + message);
	}

	/** Playing the host: the messages added, each as "TYPE: text". */
	public synchronized List getMessages() {
		return new ArrayList(messages);
	}
}

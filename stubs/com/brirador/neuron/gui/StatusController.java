/* Stand-in for the OMS host's status bar controller. */
package com.brirador.neuron.gui;

public class StatusController {
	private static StatusController instance = new StatusController();
	private ProgressComboBox progressComboBox = new ProgressComboBox();

	public static StatusController getInstance() {
		return instance;
	}

	public ProgressComboBox getProgressComboBox() {
		return progressComboBox;
	}
}

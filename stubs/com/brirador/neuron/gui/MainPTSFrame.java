/* Stand-in for the OMS host's main window: a plain object, no window is shown. */
package com.brirador.neuron.gui;

public class MainPTSFrame {
	private static MainPTSFrame instance = new MainPTSFrame();

	public static MainPTSFrame getInstance() {
		return instance;
	}
}

/* Stand-in for the OMS host's security loader dialog: loads the listed securities, no window is shown. */
package com.brirador.neuron.gui;

import com.brirador.base.Security;
import com.brirador.utils.Fields;
import com.brirador.utils.SecurityMaster;

import java.util.ArrayList;

public class SecurityLoader {
	private ArrayList securities;

	public SecurityLoader(ArrayList securities) {
		this.securities = securities;
	}

	/** True once every listed security is in the security master; false when one is not a valid ticker. */
	public boolean showDialog(MainPTSFrame owner) {
		for (int i = 0; i < securities.size(); i++)
			if (!Fields.validateTicker(((Security) securities.get(i)).getSymbol())) return false;
		for (int i = 0; i < securities.size(); i++)
			SecurityMaster.getInstance().add((Security) securities.get(i));
		return true;
	}
}

/* Stand-in for the OMS host's security master: the known symbols. */
package com.brirador.utils;

import com.brirador.base.Security;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SecurityMaster {
	private static SecurityMaster instance = new SecurityMaster();
	private Set symbols = new HashSet();

	public static SecurityMaster getInstance() {
		return instance;
	}

	/** Playing the host: adds a security. */
	public synchronized void add(Security security) {
		symbols.add(security.getSymbol());
	}

	/** Null when every symbol is known, else the unknown ones. */
	public synchronized String[] validateSymbols(String[] list) {
		List unknown = new ArrayList();
		for (int i = 0; i < list.length; i++)
			if (!symbols.contains(list[i])) unknown.add(list[i]);
		return unknown.isEmpty() ? null : (String[]) unknown.toArray(new String[0]);
	}
}

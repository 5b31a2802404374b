/*
 * Checks that verifySMF passes for known symbols and adds a new valid one to the security master.
 * One malformed name makes the call fail, and the valid new symbol in the same call is then not
 * added.
 */
package com.brirador.neuron.algorithm.inboundorders;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.brirador.utils.SecurityMaster;

import example.HostFeed;

import org.junit.Test;

public class LoadSecurityTest {

	@Test
	public void unknownSymbolsAreOfferedToTheSecurityLoader() {
		String known = HostFeed.security(10, 10.2, 1000);
		assertTrue(new LoadSecurity().verifySMF(new String[] {known}));

		String added = HostFeed.uniq("NEW");
		assertTrue(new LoadSecurity().verifySMF(new String[] {known, added}));
		// validateSymbols returns null once every given symbol is known.
		assertNull(SecurityMaster.getInstance().validateSymbols(new String[] {added}));

		String other = HostFeed.uniq("NEW");
		assertFalse(new LoadSecurity().verifySMF(new String[] {other, "BAD$" + other}));
		assertTrue(SecurityMaster.getInstance().validateSymbols(new String[] {other}) != null);
	}
}

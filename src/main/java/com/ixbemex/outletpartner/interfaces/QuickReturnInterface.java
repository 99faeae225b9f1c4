/*
 * Asks the implementer to load its tabs; it takes no arguments and returns nothing.
 */
package com.ixbemex.outletpartner.interfaces;

public interface QuickReturnInterface {
	void loadTabs();
}

/*
 * Hands back the Bluetooth print driver when a print dialog reports that it is done.
 */
package com.ixbemex.outletpartner.interfaces;

import com.mocoo.hang.rtprinter.driver.HsBluetoothPrintDriver;

public interface IDialogPrint {
	void onDone(HsBluetoothPrintDriver driver);
}

/*
 * Hands back the PosClient that a client dialog produced when it finishes.
 */
package com.ixbemex.outletpartner.interfaces;

import com.ixbemex.outletpartner.model.PosClient;

public interface IDialogClientCallback {
	void done(PosClient client);
}

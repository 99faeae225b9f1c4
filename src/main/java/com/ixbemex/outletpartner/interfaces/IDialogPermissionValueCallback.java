/*
 * Permission dialog outcome: the accepted MdPermission list on the positive action, or a
 * cancellation.
 */
package com.ixbemex.outletpartner.interfaces;

import com.ixbemex.outletpartner.model.MdPermission;

import java.util.List;

public interface IDialogPermissionValueCallback {
	void positive(List<MdPermission> values);
	void cancel();
}

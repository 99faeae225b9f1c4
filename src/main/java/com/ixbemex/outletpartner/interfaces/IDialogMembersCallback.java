/*
 * Hands back the list of Member objects submitted from a members dialog.
 */
package com.ixbemex.outletpartner.interfaces;

import com.ixbemex.outletpartner.model.Member;

import java.util.List;

public interface IDialogMembersCallback {

	void submit(List<Member> members);
}

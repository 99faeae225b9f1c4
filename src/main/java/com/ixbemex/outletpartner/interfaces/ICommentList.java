/*
 * Callbacks for a comment list: a click on an entry and the removal of an entry, each identified
 * by index.
 */
package com.ixbemex.outletpartner.interfaces;

public interface ICommentList {
	void onClick(int index);

	void removeComment(int index);
}

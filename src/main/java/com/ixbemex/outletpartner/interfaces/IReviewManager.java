/*
 * Review actions: remove the whole review, or edit or remove a comment by its index.
 */
package com.ixbemex.outletpartner.interfaces;

public interface IReviewManager {
	void removeReview();
	void editComment(int index);
	void removeComment(int index);
}

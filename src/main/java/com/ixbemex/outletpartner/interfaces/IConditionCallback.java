/*
 * Delivers the four ids chosen for the minute, lunch time, on-time and pick-up conditions together
 * in one call.
 */
package com.ixbemex.outletpartner.interfaces;

public interface IConditionCallback {
	void selected(int minuteId, int lunchTimeId, int onTimeId, int pickUpId);
}

/*
 * Receives the RecyclerView row holder whose drag should begin, so the listener can start moving
 * it.
 */
package com.ixbemex.outletpartner.helper;

import android.support.v7.widget.RecyclerView;

public interface OnStartDragListener {

    void onStartDrag(RecyclerView.ViewHolder viewHolder);
}

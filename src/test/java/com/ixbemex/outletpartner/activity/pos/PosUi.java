package com.ixbemex.outletpartner.activity.pos;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import apiserver.ApiServer;
import apiserver.Json;

/** Small UI helpers of the POS floor's tests: lay a list out, tap a row's view, find the dialog on top. */
final class PosUi {
    private PosUi() {
    }

    static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 4000);
    }

    /** The row view at an adapter position (the list is laid out first). */
    static View row(RecyclerView rv, int position) {
        layout(rv);
        RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(position);
        if (h == null) throw new AssertionError("no row " + position);
        return h.itemView;
    }

    static void tap(RecyclerView rv, int position, int viewId) {
        View row = row(rv, position);
        View v = viewId == 0 ? row : row.findViewById(viewId);
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The last shown dialog fragment of the activity (or of its fragments). */
    static DialogFragment topDialog(FragmentActivity a) {
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment top = null;
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && f.isAdded()) top = (DialogFragment) f;
            if (f != null && f.isAdded()) {
                for (Fragment c : f.getChildFragmentManager().getFragments()) {
                    if (c instanceof DialogFragment && c.isAdded()) top = (DialogFragment) c;
                }
            }
        }
        if (top == null) throw new AssertionError("no dialog shown");
        return top;
    }

    static void click(DialogFragment d, int viewId) {
        View v = d.getView() != null ? d.getView().findViewById(viewId) : null;
        if (v == null) v = d.getDialog().findViewById(viewId);
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The lines of a stored POS order. */
    static List<JsonObject> lines(int orderId) {
        List<JsonObject> l = new ArrayList<>();
        JsonObject o = ApiServer.db().table("pos_orders").get(orderId);
        for (JsonElement e : Json.array(o, "product_list")) l.add(e.getAsJsonObject());
        return l;
    }
}

/*
 * Exercises DialogInputListMailFragment end to end, from empty confirm through validation, add,
 * remove and send. The done callback collects a copy of each list it receives, so the test can
 * count sends and read their contents. Invalid addresses get an error and are not added. Valid
 * ones are added and clear the field. Confirm sends only when the list is non-empty, then
 * dismisses the dialog.
 */
package com.ixbemex.outletpartner.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.ixbemex.outletpartner.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** J75's recipients: the e-mail list dialog checks each address and sends only a non-empty list. */
@RunWith(RobolectricTestRunner.class)
public class MailListDialogTest {

    @Test
    public void recipientsAreCheckedAddedRemovedAndSent() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<List<String>> sent = new ArrayList<>();
        // Each received list is copied when it arrives, so later changes inside the dialog cannot
        // alter what the assertions see.
        DialogInputListMailFragment d = DialogInputListMailFragment.newInstance(value -> sent.add(new ArrayList<>(value)));
        d.show(host.getSupportFragmentManager(), "");
        ShadowLooper.idleMainLooper();
        View v = d.getView();
        EditText email = v.findViewById(R.id.etEmail);
        RecyclerView list = v.findViewById(R.id.layoutEmail);

        // nothing to send yet
        v.findViewById(R.id.btConfirm).performClick();
        assertEquals(0, sent.size());
        assertNotNull(ShadowToast.getLatestToast());

        email.setText("not an address");
        v.findViewById(R.id.btAdd).performClick();
        // An invalid address sets the invalid_email error on the field and is not added.
        assertEquals(host.getString(R.string.invalid_email), email.getError().toString());
        assertEquals(0, list.getAdapter().getItemCount());

        email.setText("boss@outlet.example");
        v.findViewById(R.id.btAdd).performClick();
        email.setText("accounts@outlet.example");
        v.findViewById(R.id.btAdd).performClick();
        assertEquals("", email.getText().toString());
        assertEquals(2, list.getAdapter().getItemCount());

        // the first one is removed with its mark
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        list.getChildAt(0).findViewById(R.id.ivClose).performClick();
        assertEquals(1, list.getAdapter().getItemCount());

        // Only the remaining address is sent, in one call, and after the looper idles the dialog
        // is gone.
        v.findViewById(R.id.btConfirm).performClick();
        assertEquals(1, sent.size());
        assertEquals("accounts@outlet.example", sent.get(0).get(0));
        ShadowLooper.idleMainLooper();
        assertNull(d.getDialog());
    }
}

package com.ixbemex.outletpartner.utils;

import static org.junit.Assert.assertEquals;

import android.text.InputFilter;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The phone fields of registration, password reset and account editing accept digits only, 14 at most. */
@RunWith(RobolectricTestRunner.class)
public class InputFilterPhoneTest {

    @Test
    public void phoneFieldKeepsDigitsOnlyAndAtMostFourteen() {
        EditText phone = new EditText(RuntimeEnvironment.getApplication());
        phone.setFilters(new InputFilter[]{new InputFilterPhone()});

        phone.append("0912");
        phone.append("34a");
        phone.append("+84");
        assertEquals("0912", phone.getText().toString());

        phone.append("3456789012");
        assertEquals("09123456789012", phone.getText().toString());
        phone.append("3");
        assertEquals(14, phone.getText().length());
        // a full field still takes a number typed over all of it
        phone.getText().replace(0, 14, "0987654321");
        assertEquals("0987654321", phone.getText().toString());
    }
}

/*
 * EditText subclass whose getText and setText overrides only pass the call on to EditText, so it
 * behaves as a plain EditText.
 */
package com.ixbemex.outletpartner.listeners;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.widget.EditText;

@SuppressLint("AppCompatCustomView")
public class TextEditNumberListener extends EditText {

    /**
     * This is the only constructor, so layout XML cannot inflate this view; it has to be built in
     * code.
     */
    public TextEditNumberListener(Context context) {
        super(context);
    }

    @Override
    public Editable getText() {
        return super.getText();
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
    }
}

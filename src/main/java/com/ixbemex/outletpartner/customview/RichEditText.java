package com.ixbemex.outletpartner.customview;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.Html;
import android.util.AttributeSet;

/**
 * Text field for a program's description, which the server keeps as HTML: setHtml shows the
 * formatted text and getHtml turns what is shown back into HTML. An empty field gives "".
 */
public class RichEditText extends AppCompatEditText {

    public RichEditText(Context context) {
        super(context);
    }

    public RichEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RichEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * A null text clears the field.
     */
    public void setHtml(String html) {
        if (html == null)
            setText("");
        else
            setText(Html.fromHtml(html));
    }

    public String getHtml() {
        if (getText() == null || getText().toString().trim().length() == 0)
            return "";
        return Html.toHtml(getText()).trim();
    }
}

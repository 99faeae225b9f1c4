package com.ixbemex.outletpartner.model;

/**
 * One piece of a receipt: the text and the printer font command sent before it.
 */
public class MdPrintString {
    private byte[] font;
    private String string = "";

    public byte[] getFont() {
        return font;
    }

    public void setFont(byte[] font) {
        this.font = font;
    }

    public String getString() {
        return string;
    }

    public void setString(String string) {
        this.string = string;
    }
}

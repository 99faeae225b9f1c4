package com.ixbemex.outletpartner.pdf;

/**
 * PDF content framed by a begin and an end keyword, such as a dictionary (&lt;&lt; &gt;&gt;) or a
 * stream (stream ... endstream).
 *
 * Each keyword may be preceded and followed by a line break, as its flags say.
 */
public class EnclosedContent extends Base {
    private String mBegin = "";
    private String mEnd = "";
    private StringBuilder mContent;

    public EnclosedContent() {
        super();
        clear();
    }

    /**
     * @param value        the opening keyword
     * @param newLineBefore put a line break before the keyword
     * @param newLineAfter  put a line break after the keyword
     */
    public void setBeginKeyword(String value, boolean newLineBefore, boolean newLineAfter) {
        mBegin = frame(value, newLineBefore, newLineAfter);
    }

    /**
     * @param value        the closing keyword
     * @param newLineBefore put a line break before the keyword
     * @param newLineAfter  put a line break after the keyword
     */
    public void setEndKeyword(String value, boolean newLineBefore, boolean newLineAfter) {
        mEnd = frame(value, newLineBefore, newLineAfter);
    }

    @Override
    public String toPDFString() {
        return mBegin + mContent.toString() + mEnd;
    }

    @Override
    public void clear() {
        mContent = new StringBuilder();
    }

    private static String frame(String value, boolean newLineBefore, boolean newLineAfter) {
        return (newLineBefore ? "\n" : "") + value + (newLineAfter ? "\n" : "");
    }
}

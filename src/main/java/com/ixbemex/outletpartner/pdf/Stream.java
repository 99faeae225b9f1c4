package com.ixbemex.outletpartner.pdf;

/**
 * Provide a class definition for the PDF stream class.
 *
 * A stream is content enclosed by the keywords "stream" and "endstream".
 */
public class Stream extends EnclosedContent {

    /**
     * Uses the same flag pair as Dictionary, so a stream body is framed the same way, only with
     * the "stream" and "endstream" keywords.
     */
    public Stream()
    {
        super();
        setBeginKeyword("stream", false, true);
        setEndKeyword("endstream", false, true);
    }
	
}

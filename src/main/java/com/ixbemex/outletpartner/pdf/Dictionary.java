package com.ixbemex.outletpartner.pdf;

/**
 * Provide a class definition for the PDF dictionary type.
 *
 * A dictionary is a sample type consisting of a collection of key-value pairs. A
 * dictionary enclosed with &lt;&lt; and &gt;&gt; that may contain zero or more
 * name-value pairs within them.
 */
public class Dictionary extends EnclosedContent {

	/**
	 * Default constructor.
	 */
	public Dictionary() {
		// The boolean flags passed to setBeginKeyword and setEndKeyword are interpreted by
		// EnclosedContent; both delimiters here use the same pair, so begin and end are framed
		// alike.
		super();
		//set the begin keyword.
		setBeginKeyword("<<", false, true);
		//set the end keyword.
		setEndKeyword(">>", false, true);
	}

}

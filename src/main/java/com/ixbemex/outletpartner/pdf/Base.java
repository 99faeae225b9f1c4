package com.ixbemex.outletpartner.pdf;

/**
 * An abstract class for rendering PDF file content.
 * 
 * Base provides a prototype for the common functions that are need for rendering 
 * strings into PDF format.  Any class that will provide PDF rendering output to the 
 * PDF document should extend this class.
 */
public abstract class Base {

	/**
	 * Return the string formatted for PDF rendering. 
	 * 
	 * <p>This is an abstract method; it must be overriden by-extender class.
	 * 
	 * @return string containing rendering PDF output
	 */
	public abstract String toPDFString();

	/**
	 * Clear the rendering of the PDF document.
	 * 
	 * <p>This is an abstract method; it must be overriden by-extender class.
	 * 
	 */
	public abstract void clear();	
	
}

package com.ixbemex.outletpartner.pdf;

import java.util.ArrayList;

/**
 * Abstract class common array-like PDF data types.
 *
 * List is the base do-type class for and array or array-like data structure
 * built on the Base class PDF file type.  Child classes do have access to the
 * data structure and it's access methods.
 */
public abstract class List extends Base {

    /**
     * Internal container for the array used for this list.
     */
    protected ArrayList<String> mList;

    /**
     * Default constructor.
     */
    public List()
    {
        super();
        mList = new ArrayList<String>();
    }

    /**
     * Returns a PDF formatted array-based variable.
     *
     * @return  PDF-formatted array
     */
    protected String renderList()
    {
        // Entries are concatenated with no separator, so any spacing between PDF array elements
        // must already be part of each stored string.
        StringBuilder mOutputStringBuilder = new StringBuilder();

        for ( int x = 0; x < mList.size(); x ++ )
        {
            mOutputStringBuilder.append(mList.get(x).toString());
        }

        return mOutputStringBuilder.toString();
    }

    /**
     * Empties the entire list.
     */
    public void clear()
    {
        // Only the entries are removed; the list object itself is kept and reused after clearing.
        mList.clear();
    }

}

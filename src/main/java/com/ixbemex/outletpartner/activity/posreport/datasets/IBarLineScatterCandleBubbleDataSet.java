/*
 * Adds one requirement to the data-set contract: the colour used when this set's entries are
 * highlighted.
 */
package com.ixbemex.outletpartner.activity.posreport.datasets;

import com.github.mikephil.charting.data.Entry;

public interface IBarLineScatterCandleBubbleDataSet<T extends Entry> extends
        IDataSet<T> {

    /**
     * Returns the color that is used for highlighting this DataSet.
     *
     * @return
     */
    int getHighLightColor();

}

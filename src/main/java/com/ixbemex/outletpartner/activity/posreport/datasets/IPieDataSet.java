/*
 * Describes the pie-chart data-set settings: the pixel gap between slices and how far a selected
 * slice is moved out of the pie.
 */
package com.ixbemex.outletpartner.activity.posreport.datasets;

import com.github.mikephil.charting.data.Entry;

public interface IPieDataSet extends IDataSet<Entry> {

    /**
     * the space in pixels between the pie-slices
     * 
     * @return
     */
    public float getSliceSpace();

    /**
     * when clicking on slices, the slice will be "lifted" out of the pie.
     * returns the distance in pixels the slice is moved out of the pie
     * 
     * @return
     */
    public float getSelectionShift();
}

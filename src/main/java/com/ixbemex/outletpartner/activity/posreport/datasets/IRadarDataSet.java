/*
 * Marks radar-chart data sets; it adds nothing to the line-radar contract.
 */
package com.ixbemex.outletpartner.activity.posreport.datasets;

import com.github.mikephil.charting.data.Entry;

public interface IRadarDataSet extends ILineRadarDataSet<Entry>{

}

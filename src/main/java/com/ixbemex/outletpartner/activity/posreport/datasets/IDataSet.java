/*
 * Root of the chart data-set interfaces of this package: a data set holding entries of type T.
 */
package com.ixbemex.outletpartner.activity.posreport.datasets;

import com.github.mikephil.charting.data.Entry;

public interface IDataSet<T extends Entry> {
}

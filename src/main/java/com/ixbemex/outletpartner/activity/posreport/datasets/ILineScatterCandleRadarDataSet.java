/*
 * The data-set kind shared by line, scatter, candle and radar charts, which all are bar/line-style
 * data sets.
 */
package com.ixbemex.outletpartner.activity.posreport.datasets;

import com.github.mikephil.charting.data.Entry;

public interface ILineScatterCandleRadarDataSet<T extends Entry> extends IBarLineScatterCandleBubbleDataSet<T> {
}

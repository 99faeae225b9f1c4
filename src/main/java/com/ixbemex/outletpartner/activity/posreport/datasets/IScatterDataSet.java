/*
 * Describes a scatter-chart data set by the library's scatter shape drawn for each entry and that
 * shape's radius in pixels.
 */
package com.ixbemex.outletpartner.activity.posreport.datasets;

import com.github.mikephil.charting.charts.ScatterChart;
import com.github.mikephil.charting.data.Entry;

public interface IScatterDataSet extends ILineScatterCandleRadarDataSet<Entry>
{
    /**
     * Returns the currently set scatter shape.
     *
     * @return
     */
    public ScatterChart.ScatterShape getScatterShape();

    /**
     * Returns the radius of the shape in pixels.
     *
     * @return
     */
    public float getScatterShapeSize();
}

/*
 * Describes how line and radar data sets paint the area under their line: fill colour and alpha,
 * the stroke width of the line, and a switch that turns filled drawing on or off.
 */
package com.ixbemex.outletpartner.activity.posreport.datasets;

import com.github.mikephil.charting.data.Entry;

public interface ILineRadarDataSet<T extends Entry> extends ILineScatterCandleRadarDataSet<T> {

    public int getFillColor();

    /** Returns the alpha value that is used for filling the line surface */
    public int getFillAlpha();

    /** Returns the stroke-width of the drawn line */
    public float getLineWidth();

    /** Returns true if filled drawing is enabled, false if not */
    public boolean isDrawFilledEnabled();

    /** Sets whether filled drawing is enabled for the DataSet */
    public void setDrawFilled(boolean enabled);
}

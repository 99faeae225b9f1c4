/*
 * Describes the drawing settings of a candle-chart data set over the library's candle entries:
 * spacing beside each candle body, shadow colour and width, and separate colours and paint styles
 * for rising and falling candles.
 */
package com.ixbemex.outletpartner.activity.posreport.datasets;

import android.graphics.Paint;

import com.github.mikephil.charting.data.CandleEntry;

public interface ICandleDataSet extends ILineScatterCandleRadarDataSet<CandleEntry> {

    /**
     * Returns the space that is left out on the left and right side of each
     * candle.
     * 
     * @return
     */
    public float getBodySpace();

    public int getShadowColor();

    public boolean getShadowColorSameAsCandle();

    public float getShadowWidth();

    public int getDecreasingColor();

    public Paint.Style getDecreasingPaintStyle();

    public int getIncreasingColor();

    public Paint.Style getIncreasingPaintStyle();
}

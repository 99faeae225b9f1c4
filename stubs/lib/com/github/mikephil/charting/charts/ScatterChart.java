/*
 * Stand-in (stubs/): MPAndroidChart is served by no registry here. Only IScatterDataSet names this
 * class, through its nested ScatterShape type.
 */
package com.github.mikephil.charting.charts;

public class ScatterChart {

    public enum ScatterShape {
    }
}

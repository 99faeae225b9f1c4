/*
 * Stand-in (stubs/): MPAndroidChart is served by no registry here. Only ICandleDataSet names this
 * type; as in the library it is an Entry.
 */
package com.github.mikephil.charting.data;

public class CandleEntry extends Entry {
}

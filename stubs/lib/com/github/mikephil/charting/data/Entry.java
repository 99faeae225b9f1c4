/*
 * Stand-in (stubs/): MPAndroidChart is served by no registry here. Only the unreferenced
 * activity/posreport/datasets interfaces name this type, so it is a plain class.
 */
package com.github.mikephil.charting.data;

public class Entry {
}

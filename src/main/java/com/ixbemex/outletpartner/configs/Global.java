/*
 * Application class that gets multidex support and adds no behaviour.
 */
package com.ixbemex.outletpartner.configs;

import android.support.multidex.MultiDexApplication;

public class Global extends MultiDexApplication  {
}

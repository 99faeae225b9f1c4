/*
 * An empty Activity subclass that declares no members or behaviour.
 */
package com.ixbemex.outletpartner.activity.printer;

import android.app.Activity;

public class PrintDemo extends Activity
{
}

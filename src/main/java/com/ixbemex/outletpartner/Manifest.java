/*
 * Holds a permission name string constant under the app's package prefix.
 */
package com.ixbemex.outletpartner;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.ixbemex.outletpartner.permission.C2D_MESSAGE";
  }
}

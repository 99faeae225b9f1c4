package com.ixbemex.outletpartner;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.ixbemex.outletpartner";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "pos_prod";
  public static final int VERSION_CODE = 34;
  public static final String VERSION_NAME = "1.4.4";
  public static final String HOST = "http://api.partnerhub.example";
  public static final int PROJECT_TYPE = 1;
}

package com.raltavo.secondscreen;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.raltavo.secondscreen";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "googleplay";
  public static final int VERSION_CODE = 69;
  public static final String VERSION_NAME = "1.0.16";

  public static final int RELEASE_TARGET = 4;
  public static final String BUILD_TIME = "2015-06-05T13:37Z";
  public static final String GIT_SHA = "61c4892";
}

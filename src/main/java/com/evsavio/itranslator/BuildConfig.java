package com.evsavio.itranslator;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.evsavio.itranslator";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "pro";
  public static final int VERSION_CODE = 14002;
  public static final String VERSION_NAME = "1.4002";
  public static final boolean IS_FREE = false;
}

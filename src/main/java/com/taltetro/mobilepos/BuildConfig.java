package com.taltetro.mobilepos;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.sixun.mobilepos.pdavip";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "pdavip";
  public static final int VERSION_CODE = 23100701;
  public static final String VERSION_NAME = "2.6.8";
  // Fields from product flavor: pdavip
  public static final String AUTHORITY = "com.sixun.mobilepos.pdavip";
  public static final String vName = "pdavip";
}

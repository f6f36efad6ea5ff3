package com.aliyun.android.libqueen;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.aliyun.android.libqueen";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "6.8.0-official-pro";
  public static final String BUILD_ID = "35581398";
  public static final boolean QUEEN_REMOTE_MODEL_FILES = false;
  public static final String QUEEN_LIBRARY_NAME = "queen";
}

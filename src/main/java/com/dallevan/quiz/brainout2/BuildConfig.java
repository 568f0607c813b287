package com.dallevan.quiz.brainout2;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.dallevan.quiz.brainout2";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 101501;
  public static final String VERSION_NAME = "1.0.15";
  public static final String SDKX_PLUGIN_VERSION = "1.30.33";
}

package com.allalix.career;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean debug = false;
  public static final String applicationId = "com.allalix.career";
  public static final String buildType = "release";
  public static final boolean debugFlag = false;
}

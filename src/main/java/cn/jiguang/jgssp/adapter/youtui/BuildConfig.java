package cn.jiguang.jgssp.adapter.youtui;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  
  public static final String LIBRARY_PACKAGE_NAME = "cn.jiguang.jgssp.adapter.youtui";
  
  public static final boolean DEBUG = false;
  public static final String BUILD_TYPE = "release";
  
  public static final boolean GLOBAL_LOG = false;
  
}

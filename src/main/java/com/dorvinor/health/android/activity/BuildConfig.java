package com.dorvinor.health.android.activity;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.dorvinor.health.android.activity";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "xiaomi";
  public static final int VERSION_CODE = 40;
  public static final String VERSION_NAME = "V3.1.0_06_28";
  public static final boolean LOG_DEBUG = false;
  public static final String BASE_URL = "https://health-service.example/app/";
  public static final String BASE_PICTURE_URL = "https://health-service.example/app/";
  public static final String BASE_PICTUREN_URL = "https://health-service.example/";
  public static final String EXTENTION = ".do";
}

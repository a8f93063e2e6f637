package io.github.cydaro.homebase;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;

  public static final String APPLICATION_ID = "com.example.homebase";

  public static final String BUILD_TYPE = "release";

  public static final String FLAVOR = "sideload";

  public static final int VERSION_CODE = 63;

  public static final String VERSION_NAME = "1.8.5";

  public static final String API_BASE_URL = "https://api.homebase.example/";

  public static final boolean SELF_UPDATE = true;

  public static final String GOOGLE_WEB_CLIENT_ID = "YOUR_WEB_CLIENT_ID.apps.googleusercontent.com";
}

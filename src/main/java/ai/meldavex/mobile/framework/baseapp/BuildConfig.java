package ai.meldavex.mobile.framework.baseapp;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.example.shopapp";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "live";
  public static final int VERSION_CODE = 182;
  public static final String VERSION_NAME = "2.3.0(182)";
  public static final String GROW_API_KEY = "YOUR_GROW_API_KEY";
}

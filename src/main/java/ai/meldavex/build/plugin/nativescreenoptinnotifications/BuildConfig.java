package ai.meldavex.build.plugin.nativescreenoptinnotifications;

public final class BuildConfig {
  public static final String API_VERSION = "1";

  public static final boolean DEBUG = false;

  public static final String BUILD_TYPE = "release";

  public static final String LIBRARY_PACKAGE_NAME = "ai.meldavex.build.plugin.nativescreenoptinnotifications";

  public static final String PLUGIN_VERSION = "1.1.0";
}

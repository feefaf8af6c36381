package ai.meldavex.build.plugin.splashscreen;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
  private R() {}

  public static final class color {
    public static final int splash_screen_plugin_background_color = 0x7f060271;

    private color() {}
  }

  public static final class id {
    public static final int splashBackground = 0x7f0a01fc;

    public static final int splashImage = 0x7f0a01fd;

    public static final int splashLogo = 0x7f0a01fe;

    public static final int splashVideo = 0x7f0a01ff;

    private id() {}
  }

  public static final class layout {
    public static final int splash_screen_plugin_layout = 0x7f0d0096;

    private layout() {}
  }
}

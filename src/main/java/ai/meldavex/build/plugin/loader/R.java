package ai.meldavex.build.plugin.loader;

public final class R {
  private R() {}

  public static final class id {
    private id() {}

    public static final int loading_indicator = 0x7f0a013b;
  }

  public static final class layout {
    private layout() {}

    public static final int loader = 0x7f0d003f;
  }
}

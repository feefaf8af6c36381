package ai.meldavex.build.plugin.tracking.grow;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
  private R() {}

  public static final class raw {
    public static final int script = 0x7f100017;

    private raw() {}
  }
}

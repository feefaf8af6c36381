package ai.meldavex.build.plugin.nativescreenoptinnotifications;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
  private R() {}
}

package ai.meldavex.build.plugin.nativescreennonetwork;

public final class R {
  private R() {}
}

package ai.meldavex.build.plugin.support.barcode;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
  private R() {}
}

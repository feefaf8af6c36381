/*
 * Two size values; valueOf() matches only the exact lowercase names.
 */
package ai.meldavex.build.plugin.nativemenu;

public enum LayoutSize {
    full,
    half,
}

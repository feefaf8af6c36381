/*
 * Two layout types; valueOf() throws IllegalArgumentException for any other spelling.
 */
package ai.meldavex.build.plugin.nativemenu;

public enum LayoutType {
    grid,
    list,
}

/*
 * Two presentation values; the lowercase constant names are also the strings that name() returns
 * and valueOf() accepts.
 */
package ai.meldavex.build.plugin.nativemenu;

public enum LayoutPresentation {
    bottom,
    left,
}

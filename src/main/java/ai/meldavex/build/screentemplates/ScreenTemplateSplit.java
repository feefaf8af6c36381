/*
 * Split-background template whose background image also supports alpha tinting.
 */
package ai.meldavex.build.screentemplates;

public interface ScreenTemplateSplit extends ScreenTemplateBase, SplitScreen {
}

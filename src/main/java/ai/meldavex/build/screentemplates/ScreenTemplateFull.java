/*
 * Full-background template: the base screen members plus FullScreen's BackgroundImage.
 */
package ai.meldavex.build.screentemplates;

public interface ScreenTemplateFull extends ScreenTemplateBase, FullScreen {
}

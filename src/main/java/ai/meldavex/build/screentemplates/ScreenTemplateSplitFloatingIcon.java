/*
 * Split-background template with an alpha-tintable image and a floating Icon.
 */
package ai.meldavex.build.screentemplates;

public interface ScreenTemplateSplitFloatingIcon extends ScreenTemplateBase, SplitScreen, FloatingIcon {
}

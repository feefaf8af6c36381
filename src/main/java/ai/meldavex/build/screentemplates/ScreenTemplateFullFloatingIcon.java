/*
 * Full-background template that also exposes a floating, stylable Icon.
 */
package ai.meldavex.build.screentemplates;

public interface ScreenTemplateFullFloatingIcon extends ScreenTemplateBase, FullScreen, FloatingIcon {
}

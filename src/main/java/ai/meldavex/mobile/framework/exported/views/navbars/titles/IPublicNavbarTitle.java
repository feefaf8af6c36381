package ai.meldavex.mobile.framework.exported.views.navbars.titles;

/**
 * Public marker interface for navbar titles available to plugins. To access properties of a navbar title, first
 * determine its specific type.
 */
public interface IPublicNavbarTitle {
}

package ai.meldavex.mobile.framework.configv4.model;

import n6.b_2;

/**
 * Four modes; declaration order fixes ordinal(), so reorder them with care.
 */
public enum ConfigV4PresentationMode {
    @b_2("current_webview")
    CurrentWebview,
    @b_2("inapp_browser")
    InappBrowser,
    @b_2("modal_webview")
    ModalWebview,
    @b_2("outside_of_app")
    OutsideOfApp
}

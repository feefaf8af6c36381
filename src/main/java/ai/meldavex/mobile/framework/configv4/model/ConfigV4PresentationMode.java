/*
 * Four ways of showing a page, from the current webview to outside the app, each read by Gson from
 * its snake_case JSON string.
 */
package ai.meldavex.mobile.framework.configv4.model;

import com.google.gson.annotations.SerializedName;

public enum ConfigV4PresentationMode {
    @SerializedName("current_webview")
    CurrentWebview,
    @SerializedName("inapp_browser")
    InappBrowser,
    @SerializedName("modal_webview")
    ModalWebview,
    @SerializedName("outside_of_app")
    OutsideOfApp
}

/*
 * Receives WebChromeClient requests to show or hide a full-screen custom view, with its dismissal
 * callback.
 */
package ai.meldavex.mobile.framework.exported.delegates;

import android.view.View;
import android.webkit.WebChromeClient;

public interface CustomViewDelegate {
    void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback);
    void onHideCustomView();
}

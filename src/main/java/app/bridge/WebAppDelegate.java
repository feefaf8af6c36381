/*
 * Host-side contract for a web app: it inherits Android and SDK lifecycle, web content, file
 * download and upload delegates, and adds plugins, cookies, headers, start URL, reload, activity
 * results and back handling.
 */
package app.bridge;

import ai.meldavex.mobile.framework.exported.delegates.FileDownloadDelegate;
import ai.meldavex.mobile.framework.exported.delegates.FileUploadDelegate;
import ai.meldavex.mobile.framework.exported.plugin.plugin.AndroidLifecycleListener;
import ai.meldavex.mobile.framework.exported.plugin.plugin.Plugin;
import ai.meldavex.mobile.framework.exported.plugin.plugin.SdkLifecycleListener;
import ai.meldavex.mobile.framework.exported.plugin.plugin.SdkWebContentProvider;

import android.content.Intent;

import java.util.LinkedHashMap;
import java.util.List;

public interface WebAppDelegate extends AndroidLifecycleListener, SdkLifecycleListener, SdkWebContentProvider, FileDownloadDelegate, FileUploadDelegate {

    void registerPlugins(List<? extends Plugin> plugins);

    void setCookie(String name, String value);

    String getStartUrl();

    /**
     * Kotlin suspend function seen from Java: it returns either a result or the
     * coroutine-suspended marker, with completion then delivered through the continuation.
     */
    Object loadUserProfile(kotlin.coroutines.Continuation<? super kotlin.Unit> continuation);

    void setHeaders(LinkedHashMap headerMap);

    void reloadPage();

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    boolean onBackButton();
}

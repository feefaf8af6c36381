/*
 * Routes WebView file chooser and download requests, with separate holders set for downloads and
 * uploads.
 */
package app.bridge;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import app.core.FileChooserHolder;
import app.core.MainScreenHolder;

public interface WebViewHooks {

    void setDownloadHolder(MainScreenHolder listener);
    void setUploadHolder(FileChooserHolder listener);

    /**
     * WebView expects the callback to receive the chosen URIs, or null on cancel, for each
     * request.
     */
    void showFileChooser(ValueCallback<Uri[]> cb, WebChromeClient.FileChooserParams fcp);

    boolean handleDownload(String url, String userAgent, String contentDisposition, String mimeType, long contentLength);
}

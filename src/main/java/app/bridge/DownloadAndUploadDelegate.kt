/*
 * Routes WebView file uploads and downloads to the main-screen presenter, letting plugins or view
 * delegates claim each request before the default handling. The two holders come in through
 * setters and stay null until set. While a holder is null, uploads are dropped and downloads
 * report not handled. Both paths cast the holder's presenter to MainScreenPresenter, so a holder
 * carrying any other presenter type throws ClassCastException.
 */
package app.bridge

import ai.meldavex.mobile.framework.MainScreenPresenter
import android.net.Uri
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import app.core.FileChooserHolder
import app.core.MainScreenHolder

class DownloadAndUploadDelegate : WebViewHooks {

    var mainScreenHolder: MainScreenHolder? = null
    var fileChooserHolder: FileChooserHolder? = null

    override fun setUploadHolder(listener: FileChooserHolder?) {
        this.fileChooserHolder = listener
    }

    override fun setDownloadHolder(listener: MainScreenHolder?) {
        this.mainScreenHolder = listener

    }

    override fun showFileChooser(
        filePathCallback: ValueCallback<Array<Uri>>,
        fileChooserParams: WebChromeClient.FileChooserParams
    ) {
        val holder = this.fileChooserHolder
        if (holder != null) {
            val presenter = holder.presenter as MainScreenPresenter
            // A plugin that returns true takes ownership of the callback; only when no plugin
            // claims it does the view open its own chooser.
            if (!presenter.pluginHost.shouldOverrideFileUpload(
                    filePathCallback,
                    fileChooserParams
                )
            ) {
                presenter.view.requestFileUpload(filePathCallback, fileChooserParams)
            }
        }
    }

    override fun handleDownload(
        url: String,
        userAgent: String,
        contentDisposition: String,
        mimetype: String,
        contentLength: Long
    ): Boolean {
        val holder = this.mainScreenHolder
        if (holder != null) {
            val presenter = holder.presenter as MainScreenPresenter
            // Handlers are tried in order with short-circuiting: the user-defined delegate (absent
            // counts as false), then plugins, then the default delegate. The first one returning
            // true stops the rest and makes this method return true.
            if (presenter.view.userDefinedFileDownloadDelegate?.shouldOverrideFileDownload(
                    url,
                    userAgent,
                    contentDisposition,
                    mimetype,
                    contentLength
                ) == true || presenter.pluginHost.shouldOverrideFileDownload(
                    url,
                    userAgent,
                    contentDisposition,
                    mimetype,
                    contentLength
                ) || presenter.view.defaultFileDownloadDelegate.shouldOverrideFileDownload(
                    url,
                    userAgent,
                    contentDisposition,
                    mimetype,
                    contentLength
                )
            ) {
                return true
            }
        }
        return false
    }
}

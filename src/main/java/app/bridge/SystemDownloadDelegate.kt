package app.bridge

import ai.meldavex.mobile.framework.exported.delegates.FileDownloadDelegate
import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import android.os.Environment
import android.webkit.CookieManager
import android.webkit.URLUtil

/**
 * The main screen's default download handling, asked after the app's and the plugins' delegates:
 * the file goes to the system's download manager (into Downloads, with the page's user agent and
 * cookies), which shows its progress and the finished file.
 */
class SystemDownloadDelegate(private val context: Context) : FileDownloadDelegate {

    override fun shouldOverrideFileDownload(url: String, userAgent: String, contentDisposition: String, mimetype: String, contentLength: Long): Boolean {
        val name = URLUtil.guessFileName(url, contentDisposition, mimetype)
        val request = DownloadManager.Request(Uri.parse(url))
            .setMimeType(mimetype)
            .addRequestHeader("User-Agent", userAgent)
            .setTitle(name)
            .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, name)
        CookieManager.getInstance().getCookie(url)?.let { request.addRequestHeader("Cookie", it) }
        context.getSystemService(DownloadManager::class.java).enqueue(request)
        return true
    }
}

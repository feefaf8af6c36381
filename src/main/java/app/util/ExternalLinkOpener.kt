package app.util

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.webkit.WebView
import logging.Logger

/** Opens links that leave the web view. */
object ExternalLinkOpener {

    /** Hands the url to the app that opens it (browser, phone, mail, store). */
    fun openExternal(context: Context, url: String) {
        try {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (e: ActivityNotFoundException) {
            Logger.warning("No app opens $url")
        }
    }

    /** Starts the app an intent: url names, or loads its browser_fallback_url in the web view. */
    fun openIntent(context: Context, webView: WebView?, url: String) {
        val intent = try {
            Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
        } catch (e: Exception) {
            Logger.warning("Bad intent url $url")
            return
        }
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            val fallback = intent.getStringExtra("browser_fallback_url")
            if (fallback != null) webView?.loadUrl(fallback)
            else intent.`package`?.let { openExternal(context, "market://details?id=$it") }
        }
    }
}

/*
 * Fetches chosen WebView requests itself and serves a rewritten copy of the response text.
 * intercept consults shouldIntercept first. On a match it copies the request headers, asks for
 * gzip, adds the WebView's cookies for that URL and sets caching from the experimental flags.
 * readBody then decodes the body as UTF-8, gunzipping when needed, and passes it through each
 * TextBehaviour in turn. Any exception yields null, so the WebView loads the request normally.
 */
package app.webview

import ai.meldavex.mobile.framework.experimental.CssInterceptorsMode
import ai.meldavex.mobile.framework.experimental.ExperimentalFlags
import ai.meldavex.mobile.framework.interceptors.RequestInterceptor
import android.webkit.CookieManager
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import java.io.BufferedReader
import java.io.ByteArrayInputStream
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.util.zip.GZIPInputStream

class ContentInterceptor(
    behaviours: ArrayList<TextBehaviour>,
    val shouldIntercept: (WebResourceRequest) -> Boolean,
) : RequestInterceptor {

    interface TextBehaviour {
        fun transform(input: String): String
    }

    /**
     * Behaviours run in list order, each receiving the previous one's output. With an empty list
     * the text is only re-encoded as UTF-8.
     */
    val behaviours: List<TextBehaviour> = behaviours

    companion object {
        @JvmStatic
        fun getMimeType(urlConnection: HttpURLConnection): String {
            // Keeps the part before the first semicolon, so "text/css; charset=utf-8" becomes
            // "text/css".
            return urlConnection.contentType.split(";")[0]
        }
    }

    fun readBody(urlConnection: HttpURLConnection): ByteArrayInputStream {
        val sb = StringBuilder()

        val reader = when (urlConnection.contentEncoding) {
            "gzip" -> InputStreamReader(
                GZIPInputStream(urlConnection.getInputStream()),
                "UTF-8"
            )

            else -> InputStreamReader(urlConnection.getInputStream(), "UTF-8")
        }

        BufferedReader(reader).use { bufferedReader ->
            var ch: Int
            // Reads one character at a time until -1 marks the end of the stream.
            while ((bufferedReader.read().also { ch = it }) != -1) {
                sb.append(ch.toChar())
            }
        }

        var content = sb.toString()

        for (t in behaviours)
            content = t.transform(content)

        return ByteArrayInputStream(content.toByteArray(Charsets.UTF_8))
    }

    override fun intercept(request: WebResourceRequest): WebResourceResponse? {
        if (shouldIntercept(request)) {
            val url = URL(request.url.toString())

            val urlConnection = url.openConnection() as HttpURLConnection

            for ((key, value) in request.requestHeaders)
                urlConnection.setRequestProperty(key, value)

            // Set after the copied headers, so it replaces any Accept-Encoding the WebView sent.
            urlConnection.setRequestProperty("Accept-Encoding", "gzip")

            urlConnection.setRequestProperty(
                "cookie",
                CookieManager.getInstance().getCookie(request.url.toString())
            )

            // Caching is off only in ENABLED_WITHOUT_CACHE mode and stays on in every other mode.
            urlConnection.useCaches =
                ExperimentalFlags.get().cssInterceptorsMode != CssInterceptorsMode.ENABLED_WITHOUT_CACHE

            return try {
                WebResourceResponse(
                    getMimeType(urlConnection),
                    "utf-8",
                    readBody(urlConnection),
                ).apply {
                    // Repeated headers are merged into one value separated by ", ". The body is served
                    // decoded and rewritten, so the server's encoding and length no longer apply.
                    responseHeaders = urlConnection.headerFields
                        .filterKeys { key -> listOf("Content-Encoding", "Content-Length").none { it.equals(key, ignoreCase = true) } }
                        .mapValues { it.value.joinToString() }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                return null
            } finally {
                // The body is already fully in memory, so the returned stream doesn't need the
                // connection.
                urlConnection.disconnect()
            }
        }

        return null
    }
}

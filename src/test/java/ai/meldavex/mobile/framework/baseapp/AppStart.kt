package ai.meldavex.mobile.framework.baseapp

import android.net.Uri
import android.os.Looper
import android.webkit.WebResourceRequest
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Lets the started app's background work (config, SDK) finish on its real threads, running what
 * it posts to the main thread as the clock moves on.
 */
internal fun settle(rounds: Int = 30, sleepMillis: Long = 50) {
    for (i in 0 until rounds) {
        Thread.sleep(sleepMillis)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    }
}

/** A GET request for url as a web view hands it to the app's clients, with the given headers. */
internal fun pageRequest(url: String, headers: Map<String, String> = emptyMap()) = object : WebResourceRequest {
    override fun getUrl(): Uri = Uri.parse(url)
    override fun isForMainFrame() = true
    override fun isRedirect() = false
    override fun hasGesture() = true
    override fun getMethod() = "GET"
    override fun getRequestHeaders() = headers
}

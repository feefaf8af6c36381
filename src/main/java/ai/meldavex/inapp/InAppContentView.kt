package ai.meldavex.inapp

import android.annotation.SuppressLint
import android.content.Context
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout

/** The in-app message's screen: its web view filling the window, faded in when it opens. */
@SuppressLint("ViewConstructor")
internal class InAppContentView(context: Context, private val webView: WebView) : FrameLayout(context) {

    init {
        addView(webView, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    fun loadUrl(url: String) {
        webView.loadUrl(url)
    }

    /** Fades the message in (the platform fade, loaded through the activity); it stays until its page closes it. */
    fun applyEntryEffect(activity: Context) = startAnimation(AnimationUtils.loadAnimation(activity, android.R.anim.fade_in))

    /** The message closes without an exit animation: false tells the caller to finish at once. */
    fun applyExitEffect(context: Context, listener: Animation.AnimationListener): Boolean = false

    fun goBackIfPossible(): Boolean {
        if (!webView.canGoBack()) return false
        webView.goBack()
        return true
    }
}

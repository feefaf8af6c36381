/*
 * Drives one web section's page loading and link routing on a host WebPageSection. Construction
 * adds every registered JS interface to the host web view, along with the section's injection
 * bucket and interceptors fetched from Koin by section id, and a script that reports
 * DOMContentLoaded back through BryjBuildSectionInterface. load starts with the host's default
 * url. handleUrl either lets the web view load a requested url or routes it to a delegate, another
 * app, or openUrl under the configured link politics. Native-scheme urls never reach the web view:
 * handleLoaded marks them shown and moves loadState on.
 */
package app.section.web

import ai.meldavex.mobile.framework.R
import ai.meldavex.mobile.framework.exported.delegates.SectionUrlDelegate
import ai.meldavex.mobile.framework.js.injections.JsInjection
import ai.meldavex.mobile.framework.js.injections.JsInjectionTyped
import ai.meldavex.mobile.framework.section.listeners.WebSectionListener
import androidx.appcompat.app.AlertDialog
import app.bridge.InterceptorRegistry
import app.bridge.JsInterfaceRegistry
import app.core.OverrideDelegate
import app.core.isExternal
import app.core.notifyEach
import app.core.toUri
import app.login.injection.InjectionBucket
import app.util.ExternalLinkOpener
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.parameter.parametersOf

class WebSection(
    private val host: WebPageSection,
    val sectionId: Int,
    val config: SectionConfig
) : KoinComponent {

    private var isNavigating = false
    private var isLoadingUrl = false
    private var isReady = false
    var urlDelegate: SectionUrlDelegate? = null
    private var overrideDelegate: OverrideDelegate? = null
    private var isFinished = false
    /**
     * Internal so the JS bridge in this package can notify these listeners.
     */
    internal val listeners = arrayListOf<WebSectionListener>()
    private val shownNativeUrls = ArrayDeque<String>()
    /**
     * Starts at 1. Inside this class only load and handleLoaded change it; the loadState setter
     * can also change it.
     */
    private var state = 1

    init {
        val jsInterfaceRegistry: JsInterfaceRegistry = get()
        jsInterfaceRegistry.getAll().forEach { host.webView.addJsInterface(it) }

        // injectJs fetches the bucket the same way, so later injections reach this web view only
        // if Koin returns the same instance for this section id.
        host.webView.injections = get<InjectionBucket> { parametersOf(sectionId) }

        host.webView.interceptors = get<InterceptorRegistry> { parametersOf(sectionId) }

        host.webView.addJsInterface(BryjBuildSectionInterface(this))

        // If the script ran after DOMContentLoaded had fired, the handler would never be called.
        // It is therefore registered to run at start.
        injectJs(
            JsInjectionTyped(
                """
                    window.addEventListener('DOMContentLoaded', event => {
                        window.bryj_build_section.reportDOMContentLoaded(document.location.href);
                    });
                """.trimIndent(), JsInjection.RunType.Start
            )
        )
    }

    fun injectJs(injection: JsInjection) {
        get<InjectionBucket> { parametersOf(sectionId) }.addInjection(injection)
    }

    fun handleUrl(url: String): Boolean {

        // Listeners hear of every requested url, even ones later handled outside the web view.
        listeners.notifyEach { it.onUrlRequested(url) }

        // A native url never reaches the web view. It goes to the front of shownNativeUrls and is
        // marked loaded at once.
        if (url.toUri()?.scheme == "native") {
            shownNativeUrls.addFirst(url)
            // handleLoaded blanks the web view first if a page was loading or loaded (state 2 or
            // 3).
            handleLoaded(url)
            return true
        }

        // The section delegate is asked first, and a claim by it skips the second delegate. A
        // claimed url stops here; only the progress indicator is hidden.
        if (urlDelegate?.shouldOverrideUrl(url) == true || overrideDelegate?.shouldOverrideUrl(url) == true) {
            host.hideProgress()
            return true
        }

        // These checks run before the politics, so a custom rule cannot keep an external or intent
        // url in the web view.
        if (url.isExternal) {
            ExternalLinkOpener.openExternal(host.activity, url)
            host.hideProgress()
            return true
        }

        if (url.startsWith("intent")) {
            ExternalLinkOpener.openIntent(host.activity, host.webView, url)
            host.hideProgress()
            return true
        }

        // True when the url's politic (a custom pattern first, then same or different domain) is
        // not the current web view: openUrl then applies it. False lets the web view load the url.
        return (policyFor(url) != 1)
            .also {
                // Example: with differentDomain 3, a link to another host gives policy 3, so this
                // returns true and openUrl takes branch 3. A same-host link with sameDomain 1
                // returns false.
                if (it) openUrl(url)
            }
    }

    fun load() {
        if (config.showProgressOnLoad) host.showProgress()
        val url = host.defaultUrl
        // A native default url is recorded and marked loaded without touching the web view,
        // overlay or navbar.
        if (url.toUri()?.scheme == "native") {
            shownNativeUrls.addFirst(url)
            handleLoaded(url)
            return
        }
        // Set before loadUrl so a later handleLoaded knows to blank this page.
        state = 2
        host.sectionController.apply {
            hideOverlay()
            setSectionOverlay(null)
        }
        host.navbarPresenter.reset()
        host.webView.loadUrl(url)
        isLoadingUrl = true
    }

    /**
     * Repeats handleUrl's external and intent routing, then derives the politic as policyFor does
     * but without its http/https check. A politic outside 1 to 4, including 0 left by the domain
     * fallback, only hides progress.
     */
    private fun openUrl(url: String) {
        if (url.isExternal) {
            ExternalLinkOpener.openExternal(host.activity, url)
        } else if (url.startsWith("intent")) {
            ExternalLinkOpener.openIntent(host.activity, host.webView, url)
        } else {
            // Only the first matching rule counts. If its politic is 0, the domain rule decides
            // even when a later rule also matches.
            var policy = config.externalLinkPolitics.custom.firstOrNull {
                it.urlPattern.matches(url)
            }?.politic ?: 0
            if (policy == 0) {
                // If neither url parses, null equals null and sameDomain applies.
                policy = if (host.defaultUrl.toUri()?.host != url.toUri()?.host) {
                    config.externalLinkPolitics.differentDomain
                } else {
                    config.externalLinkPolitics.sameDomain
                }
            }
            // 1: current web view, 2: modal web view, 3: in-app browser, 4: outside the app, asked first
            when (policy) {
                1 -> host.webView.loadUrl(url)
                2 -> {
                    // The pending new-window web view goes along with the url and the main web
                    // view's user agent, and is then cleared.
                    host.dataProvider.forwardDownload(
                        webView = host.newWindowWebView,
                        url = url,
                        userAgent = host.webView.settings.userAgentString,
                    )
                    host.newWindowWebView = null
                }
                3 -> {
                    host.dataProvider.handleDownload(
                        webView = host.newWindowWebView,
                        url = url,
                        userAgent = host.webView.settings.userAgentString,
                    )
                    host.newWindowWebView = null
                }
                4 -> {
                    val dialog = AlertDialog.Builder(host.activity)
                    dialog.setMessage(R.string.about_to_leave_to_browser)
                    dialog.setPositiveButton(R.string.open_in_browser, OpenInBrowserListener(host, url))
                    dialog.setNegativeButton(R.string.stay_in_app, StayInAppListener())
                    dialog.create().show()
                }
            }
        }
        // Runs after every branch, including the dialog before the user answers.
        host.hideProgress()
    }

    fun handleLoaded(url: String) {
        // From state 1, 4 or 5 the web view is left as it is.
        if (state == 2 || state == 3) {
            host.webView.apply {
                loadUrl("about:blank")
                clearHistory()
            }
        }
        // During the listener callbacks loadState reads 4; it becomes 5 only after both
        // notifications.
        state = 4
        host.showUrlOverlay(url)
        listeners.notifyEach { it.onLoadedEnoughToShow(url) }
        listeners.notifyEach { it.onFinished(url) }
        state = 5
    }

    /** The politic of a link: the first custom rule whose pattern matches, else by domain. */
    private fun policyFor(url: String): Int {
        val custom = config.externalLinkPolitics.custom.firstOrNull { it.urlPattern.matches(url) }?.politic ?: 0
        if (custom != 0) return custom
        // A url that fails to parse has a null scheme, so it also stays in the web view unless a
        // custom rule matched.
        if (url.toUri()?.scheme !in listOf("http", "https")) return 1
        return if (host.defaultUrl.toUri()?.host != url.toUri()?.host) {
            config.externalLinkPolitics.differentDomain
        } else {
            config.externalLinkPolitics.sameDomain
        }
    }

    // The section's load state, read by WebPageSection: 1 not started, 2 loading a page, 3 page
    // loaded, 4 showing a native url, 5 native url shown.
    var loadState: Int
        get() = state
        set(value) { state = value }
    val section: WebPageSection get() = host
    /** The native urls shown, the latest first. */
    val history: ArrayDeque<String> get() = shownNativeUrls
    var blankPageLoaded = false
    var pendingDropToDefault = false
    var clearHistoryOnFinish = false
    var isResumed = false
    var callbacks: app.core.SectionCallbacks? = null

    fun loadDefault() = load()

    fun addInjection(injection: JsInjection) = injectJs(injection)

    /**
     * Only shows the overlay; loadState and the listeners are untouched.
     */
    fun showHistoryEntry(url: String) = host.showUrlOverlay(url)

    /** A url that the page opened in a new window follows the link politics. */
    fun handleNewWindowUrl(url: String) {
        // On false, openUrl re-derives the politic without the scheme check. For example, a
        // non-http url whose host differs from the default url's host, with differentDomain 3,
        // takes branch 3 instead of staying in the web view.
        if (!handleUrl(url)) openUrl(url)
    }
}

/*
 * Builds one web section screen around a CustomizableWebView. The constructor inflates the section
 * layout and routes the WebView's page, URL-override and new-window callbacks into the shared
 * WebSection state, where the load state, history flags and listener list live. It also sets up
 * zoom, pull-to-refresh and both side drawers from the config. Page events go from the WebView
 * listener into that state and then to every registered WebSectionListener. The inner
 * SectionController is the outward API for loading URLs, adding injections, overlays and
 * delegates, and going back. Back handling combines the WebView's own history with the section
 * history list kept in state.
 */
package app.section.web

import app.core.LocationDelegate
import app.core.SectionCallbacks
import app.core.notifyEach

import ai.meldavex.mobile.framework.R
import ai.meldavex.mobile.framework.exported.controllers.SectionViewsController
import ai.meldavex.mobile.framework.exported.data.PageLoadingError
import ai.meldavex.mobile.framework.exported.delegates.CustomViewDelegate
import ai.meldavex.mobile.framework.exported.delegates.SectionJsDialogsDelegate
import ai.meldavex.mobile.framework.exported.delegates.SectionProgressVisibilityDelegate
import ai.meldavex.mobile.framework.exported.delegates.SectionUrlDelegate
import ai.meldavex.mobile.framework.exported.delegates.SwipeRefreshListener
import ai.meldavex.mobile.framework.exported.listeners.OnNavbarButtonClickListener
import ai.meldavex.mobile.framework.exported.views.navbars.titles.IPublicNavbarTitle
import ai.meldavex.mobile.framework.interceptors.RequestInterceptor
import ai.meldavex.mobile.framework.js.injections.InjectionRunner
import ai.meldavex.mobile.framework.js.injections.JsInjection
import ai.meldavex.mobile.framework.js.injections.JsInjectionSingleShot
import ai.meldavex.mobile.framework.js.interfaces.JsInterfaceInjection
import ai.meldavex.mobile.framework.section.WebSectionController
import ai.meldavex.mobile.framework.section.listeners.OnSectionTitleClickListener
import ai.meldavex.mobile.framework.section.listeners.WebSectionListener
import ai.meldavex.mobile.framework.ui.webview.CustomizableWebView

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.http.SslError
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.webkit.HttpAuthHandler
import android.webkit.SslErrorHandler
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ListView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.children
import androidx.drawerlayout.widget.DrawerLayout
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import viewutils.scrollToTop

import app.config.FeaturePosition

import app.bridge.ActionHandler
import app.bridge.InterceptorRegistry
import app.bridge.ViewHost

import app.section.web.DataProvider

import logging.Logger

import app.webview.PageStateListener

import app.page.PageItem

import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.parameter.parametersOf

import ui.navbar.NavbarPresenter

import navbar.button.ButtonPresenter

import app.action.PluginActionEvent
import app.action.ActionRequest
import app.action.ActionEvent
import app.action.SectionEventListener
import app.action.ShareUrlEvent

/**
 * Abstract base whose wiring all happens in init. Property initializers run in declaration order,
 * so dataProvider and sectionController exist before init binds the views and builds state. The
 * callbacks set up in init read state only when WebView events arrive.
 */
@SuppressLint("SetJavaScriptEnabled")
abstract class WebPageSection(
        val activity: AppCompatActivity,
        val sectionId: Int,
        val navbarPresenter: NavbarPresenter,
        val floatingButtons: List<Pair<ButtonPresenter, FeaturePosition>>,
        config: SectionConfig,
        var startingUrl: String,
) : PageItem, SectionEventListener, InjectionRunner, KoinComponent, web.WebSection {

    /**
     * When set, it takes every swipe-to-refresh. When null, the swipe falls back to
     * sectionController.refresh, which reloads the WebView unless its delegate was replaced.
     */
    var refreshListener: SwipeRefreshListener? = null
    var titleClickListener: OnSectionTitleClickListener? = null
    var navbarButtonListener: OnNavbarButtonClickListener? = null
    /**
     * Holds the WebView handed over by the last new-window request. It is stored just before
     * state.handleNewWindowUrl runs.
     */
    var newWindowWebView: CustomizableWebView? = null
    /**
     * Decides how the progress container is shown and hidden. showProgress and hideProgress both
     * go through it, and setSectionProgressDelegate replaces it.
     */
    var progressDelegate: SectionProgressVisibilityDelegate = SectionProgressVisibilityDelegate()

    /**
     * Resolved from Koin at construction, so a DataProvider definition must be registered before
     * any section is built.
     */
    val dataProvider: DataProvider = get()
    val sectionController = SectionController()

    /**
     * Root of the inflated web_section layout. Every view field below is looked up inside it, and
     * each !! makes construction fail at once if an id is missing.
     */
    val view: ViewGroup
    val webView: CustomizableWebView
    val drawerLayout: DrawerLayout
    val leftDrawerView: ListView
    val rightDrawerView: ListView
    val pullToRefresh: SwipeRefreshLayout
    val progress: ViewGroup
    val nativeViewContainer: ViewGroup
    val overlayContainer: ViewGroup
    val navbarContainer: ViewGroup

    /**
     * Shared mutable section state: load state, history, listeners, config, flags and delegates.
     * It is read and written by the page callbacks, onBackPressed and SectionController alike.
     */
    val state: WebSection

    init {
        view = View.inflate(activity, R.layout.web_section, null) as ViewGroup
        webView = view.findViewById(R.id.webView)!!
        drawerLayout = view.findViewById(R.id.drawer_layout)!!
        leftDrawerView = view.findViewById(R.id.nav_view_left)!!
        rightDrawerView = view.findViewById(R.id.nav_view_right)!!
        pullToRefresh = view.findViewById(R.id.pull_to_refresh)!!
        progress = view.findViewById(R.id.web_progress_container)!!
        nativeViewContainer = view.findViewById(R.id.section_native_view_container)!!
        overlayContainer = view.findViewById(R.id.section_overlay_container)!!
        navbarContainer = view.findViewById(R.id.navbar_container)!!

        // Created only after every view is bound, because it receives this section and reaches the
        // views through state.section.
        state = WebSection(this, sectionId, config)

        navbarPresenter.setListener(this)

        webView.setCustomPageStateListener(object : PageStateListener {
            override fun onPageStarted(url: String) {
                Logger.info("Starting url $url")
                if (state.config.showsProgress)
                    showProgress()
                // After an about:blank page has finished, the next page start wipes the WebView
                // history, so the blank page never becomes a back target.
                if (state.blankPageLoaded) {
                    state.blankPageLoaded = false
                    webView.clearHistory()
                }
                state.listeners.notifyEach { it.onPageStarted(url) }
                // Any pull-to-refresh spinner stops as soon as a new page starts.
                pullToRefresh.isRefreshing = false
            }

            override fun onPageFinished(url: String) {
                Logger.info("Finishing url $url")
                // History is cleared after a drop to default or an explicit clear. Each lasts for
                // one finished page only.
                if (state.pendingDropToDefault || state.clearHistoryOnFinish) {
                    webView.clearHistory()
                }
                // Both flags are reset on every finished page, set or not, so they never carry
                // over to a later page.
                state.pendingDropToDefault = false
                state.clearHistoryOnFinish = false
                // This flag is read by the next onPageStarted, which clears history once and then
                // resets it.
                if (url == "about:blank") {
                    state.blankPageLoaded = true
                }
                state.listeners.notifyEach { it.onPageFinished(url) }
            }

            override fun onPageProgress(url: String, progress: Int) {
                // Reports the WebView's current url rather than the callback's url. Nothing
                // happens while the WebView has no url.
                webView.url?.let { currentUrl ->
                    state.listeners.notifyEach { it.onPageProgress(currentUrl, progress) }
                    // Example: with threshold 80, progress 85 hides progress if the config shows
                    // it. If loadState is 2 at that point, onPageLoaded fires and loadState
                    // becomes 3, so later ticks such as 90 or 100 do not fire it again.
                    if (state.config.progressHideThreshold <= progress) {
                        if (state.config.showsProgress)
                            state.section.hideProgress()
                        if (state.loadState == 2) {
                            state.listeners.notifyEach { it.onPageLoaded(currentUrl) }
                            state.loadState = 3
                        }
                    }
                }
            }

            // This and the three callbacks below only forward to every listener. The auth and SSL
            // handlers are passed on unchanged; this class neither proceeds nor cancels them.
            override fun onAuthRequest(handler: HttpAuthHandler, host: String?, message: String?) {
                state.listeners.notifyEach { it.onAuthRequest(handler, host, message) }
            }

            override fun onHttpError(errorResponse: WebResourceResponse) {
                state.listeners.notifyEach { it.onHttpError(errorResponse) }
            }

            override fun onPageSslError(error: SslError, handler: SslErrorHandler) {
                state.listeners.notifyEach { it.onPageSslError(error, handler) }
            }

            override fun onPageNetworkError(error: PageLoadingError) {
                state.listeners.notifyEach { it.onPageNetworkError(error) }
            }
        })

        // state.handleUrl's Boolean becomes the override result. A false result also sets
        // loadState to 2, which arms the one-time onPageLoaded notice in onPageProgress.
        webView.setCustomShouldOverrideUrl { webResourceRequest ->
            val isLoaded = state.handleUrl(webResourceRequest.url.toString())
            if (!isLoaded)
                state.loadState = 2
            isLoaded
        }

        // The initial WebView from the new-window request is kept in newWindowWebView, then state
        // decides what to do with the url.
        webView.setCustomNewWindowListener { url, initialWebView ->
            newWindowWebView = initialWebView
            state.handleNewWindowUrl(url)
        }

        webView.setUserAgentSuffix(config.userAgentSuffix)
        webView.allowPullToRefresh = config.allowPullToRefresh
        // Disabled zoom turns off support and both kinds of controls. Enabled zoom allows pinch
        // zoom through the built-in controls but keeps the on-screen zoom buttons hidden.
        if (config.zoomDisabled) {
            webView.settings.setSupportZoom(false)
            webView.settings.setDisplayZoomControls(false)
            webView.settings.setBuiltInZoomControls(false)
        } else {
            webView.settings.setSupportZoom(true)
            webView.settings.setBuiltInZoomControls(true)
            webView.settings.setDisplayZoomControls(false)
        }

        if (config.blockProgressClicks) {
            // Consumes clicks so they do not reach the page below the progress view
            progress.setOnClickListener { }
        }

        // The elvis operator falls back to the controller only when refreshListener is null.
        pullToRefresh.setOnRefreshListener {
            refreshListener?.onRefresh() ?: sectionController.refresh()
        }

        // Both drawers start closed whatever the layout's initial state is.
        drawerLayout.closeDrawer(leftDrawerView)
        drawerLayout.closeDrawer(rightDrawerView)

        // Color.parseColor throws IllegalArgumentException on a malformed color string, so a bad
        // drawer style config fails section construction. Both drawers share one style and get a
        // 1-pixel divider.
        val styleConfig = config.drawerStyle
        leftDrawerView.setDivider(ColorDrawable(Color.parseColor(styleConfig.dividerColor)))
        leftDrawerView.setDividerHeight(1)

        rightDrawerView.setDivider(ColorDrawable(Color.parseColor(styleConfig.dividerColor)))
        rightDrawerView.setDividerHeight(1)

        leftDrawerView.setBackgroundColor(Color.parseColor(styleConfig.backgroundColor))
        rightDrawerView.setBackgroundColor(Color.parseColor(styleConfig.backgroundColor))
    }

    /**
     * An exact match with the current starting url wins first. Otherwise the result is true if any
     * configured urlPattern matches, and an empty pattern list gives false. setNewDefaultUrl
     * changes what the first test compares against.
     */
    override fun matchesUrl(url: String): Boolean {
        return if (url == state.section.startingUrl)
            true
        else {
            state.config.urlPatterns.any {
                it.matches(url)
            }
        }
    }

    override fun createView(): View {
        navbarContainer.addView(navbarPresenter.inflate(navbarContainer))

        // Only BOTTOM_RIGHT is handled in this when. Buttons at any other position are neither
        // added to a container nor given a dispatcher.
        for (button in floatingButtons) {
            when (button.second) {
                // Buttons at BOTTOM_RIGHT are placed in the bottom-right feature container and get
                // this section as their dispatcher.
                FeaturePosition.BOTTOM_RIGHT -> {
                    val buttonContainer = view.findViewById<ViewGroup>(R.id.feature_container_bottom_right)!!
                    buttonContainer.addView(button.first.createView())
                    button.first.setDispatcher(this)
                }
            }
        }

        // The id is the hash code of a string built from the section id, for example "Section 3"
        // for section 3. The same section id therefore always yields the same view id.
        view.id = "Section $sectionId".hashCode()
        return view
    }

    /**
     * The navbar is always told first, and an open drawer consumes the press by closing. Returning
     * false leaves the back press unhandled by this section. Example: loadState 4 with history [a,
     * b] removes a, shows b and returns true. loadState 4 with history [a] removes a and returns
     * false.
     */
    override fun onBackPressed(): Boolean {
        navbarPresenter.onBackPressed()
        if (drawerLayout.isDrawerOpen(Gravity.LEFT) || drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
            sectionController.closeMenus()
            return true
        }
        // Goes back in the web view where possible, else to the first entry of the section history
        val history = state.history
        // loadState 1 never consumes back. For 2 or 3, a pending drop to default swallows the
        // press, and otherwise the WebView goes back if it can. If it cannot, history is not
        // shortened and its current first entry is shown. Any other value throws.
        when (state.loadState) {
            1 -> return false
            2, 3 -> {
                if (state.pendingDropToDefault)
                    return true
                if (webView.canGoBack()) {
                    if (state.config.showsProgress)
                        showProgress()
                    webView.goBack()
                    return true
                }
            }
            4, 5 -> {
                if (history.isNotEmpty())
                    history.removeFirst()
            }
            else -> throw NoWhenBranchMatchedException()
        }
        if (history.isEmpty())
            return false
        state.showHistoryEntry(history.first())
        return true
    }

    /**
     * Listeners are cleared before loading stops, so page callbacks that still arrive reach no
     * listener.
     */
    override fun destroy() {
        state.listeners.clear()
        state.section.stopLoading()
        state.section.navbarPresenter.destroy()
    }

    /**
     * Three event kinds are handled and any other is ignored. An ActionRequest runs its script and
     * passes the result with this section to its handler. ShareUrlEvent is matched by equality,
     * not by type, and opens a share chooser with the current url as plain text. A
     * PluginActionEvent goes to the ActionHandler resolved through state.
     */
    override fun onEvent(event: ActionEvent) {
        val section = state.section
        if (event is ActionRequest) {
            val script = event.script
            val resultHandler = event.resultHandler
            section.webView.evaluateJavascript(script) { result -> resultHandler(result, section) }
        } else if (event == ShareUrlEvent) {
            val intent = Intent(Intent.ACTION_SEND)
            intent.type = "text/plain"
            intent.putExtra(Intent.EXTRA_TEXT, section.webView.url)
            val activity = section.activity
            activity.startActivity(Intent.createChooser(intent, activity.resources.getString(R.string.share_url)))
        } else if (event is PluginActionEvent) {
            state.get<ActionHandler>().handle(event.pluginId, event.payload)
        }
    }

    /**
     * isResumed gates refreshUi. WebView.resumeTimers and pauseTimers act on every WebView in the
     * process, not only this one.
     */
    override fun resume() {
        state.isResumed = true
        webView.onResume()
        webView.resumeTimers()
    }

    override fun pause() {
        state.isResumed = false
        webView.onPause()
        webView.pauseTimers()
    }

    /**
     * False only while loadState is 1. start uses the same test to load the default page.
     */
    override fun isStarted() = state.loadState != 1

    override fun getController() = sectionController

    /**
     * Refreshes only while the section is resumed and loadState is 2 or 3. In any other state the
     * call does nothing.
     */
    override fun refreshUi() {
        if (state.isResumed && state.loadState in intArrayOf(2, 3)) {
            state.section.navbarPresenter.refreshUi()
            state.section.webView.refreshUi()
            for (button in floatingButtons) {
                button.first.refreshUi()
            }
        }
    }

    /**
     * The raw result string from evaluateJavascript is handed to the injection's handler together
     * with this section.
     */
    override fun run(injection: JsInjectionSingleShot) {
        val script = injection.script
        val resultHandler = injection.resultHandler
        webView.evaluateJavascript(script) { result -> resultHandler(result, this) }
    }

    override fun setLocationDelegate(delegate: LocationDelegate) {
        webView.setLocationDelegate(delegate)
    }

    override fun start() {
        if (state.loadState == 1) {
            state.loadDefault()
        }
    }

    /**
     * Replaces the web page with a native view that ViewHost builds for this section and url. The
     * navbar is told first, the view becomes the native container's content, the container is made
     * visible, and progress is hidden.
     */
    fun showUrlOverlay(url: String) {
        navbarPresenter.onNativeViewShown()
        val view = get<ViewHost>().getView(sectionId, url)
        sectionController.setSectionOverlay(view)
        sectionController.showOverlay()
        hideProgress()
    }

    /**
     * Outward API returned by getController. Refresh and same-section-select are swappable
     * delegates that default to a WebView reload and to dropToDefault with reload.
     */
    inner class SectionController : web.WebSection.Controller {
        /**
         * Replaced by setSectionRefreshDelegate; refresh and the pull-to-refresh fallback run it.
         */
        private var sectionRefreshDelegate: () -> Unit = { webView.reload() }
        private var sameSectionSelectDelegate: () -> Unit = { dropToDefault(true) }

        override fun addInjection(injection: JsInjection) {
            state.addInjection(injection)
        }

        override fun addInterceptor(interceptor: RequestInterceptor) {
            // The registry is resolved with the section id as its parameter.
            state.get<InterceptorRegistry> { parametersOf(sectionId) }.addInterceptor(interceptor)
        }

        override fun addInterface(jsInterface: JsInterfaceInjection) {
            webView.addJsInterface(jsInterface)
        }

        override fun addListener(listener: WebSectionListener) {
            state.listeners.add(listener)
        }

        /**
         * Overlay views stack in overlayContainer, separate from the single native view managed by
         * setSectionOverlay. removeSectionOverlay hides the container again once its last child is
         * removed.
         */
        override fun addSectionOverlay(view: View) {
            overlayContainer.addView(view)
            overlayContainer.visibility = View.VISIBLE
        }

        /**
         * Mirrors onBackPressed. With loadState 2 or 3 any history entry counts, while with 4 or 5
         * more than one is needed, because going back there first removes the head entry. Example:
         * loadState 4 with history [a] gives false. Open drawers are not considered.
         */
        override fun canGoBack(): Boolean {
            if (webView.canGoBack())
                return true
            val history = state.history
            if (history.isNotEmpty() && state.loadState in intArrayOf(2, 3))
                return true
            if (history.size > 1 && state.loadState in intArrayOf(4, 5))
                return true
            return false
        }

        /**
         * While loadState is 2, the clear is deferred through clearHistoryOnFinish to the next
         * onPageFinished. Otherwise the WebView history is cleared at once.
         */
        override fun clearHistory() {
            if (state.loadState == 2) {
                state.clearHistoryOnFinish = true
            } else {
                webView.clearHistory()
            }
        }

        override fun closeMenus() {
            drawerLayout.closeDrawer(Gravity.LEFT)
            drawerLayout.closeDrawer(Gravity.RIGHT)
        }

        /**
         * Empties the section history and loads the default page. With shouldUseReload,
         * pendingDropToDefault makes onBackPressed swallow back presses until the next page
         * finishes, and that finish clears the WebView history.
         */
        override fun dropToDefault(shouldUseReload: Boolean) {
            if (shouldUseReload)
                state.pendingDropToDefault = true
            state.history.clear()
            state.loadDefault()
        }

        override fun getCurrentTitle(): IPublicNavbarTitle {
            return navbarPresenter.getTitle()
        }

        override fun getCurrentUrl(): String? {
            return webView.url
        }

        override fun getDefaultUrl(): String {
            return startingUrl
        }

        /**
         * These three getters expose the WebView's own lists; addInjection goes through state, not
         * through this list.
         */
        override fun getInjections(): List<JsInjection> {
            return webView.injections.all
        }

        override fun getInterceptors(): List<RequestInterceptor> {
            return webView.interceptors.all
        }

        override fun getInterfaces(): List<JsInterfaceInjection> {
            return webView.jsInterfaces
        }

        /**
         * Reports built-in zoom controls, which the config and setZoomEnabled always set together
         * with zoom support.
         */
        override fun getZoomEnabled(): Boolean {
            return webView.settings.builtInZoomControls
        }

        /**
         * Unlike onBackPressed, it ignores drawers and a pending drop, removes the head only when
         * loadState is 4 or 5, and shows the next entry with showUrlOverlay rather than
         * state.showHistoryEntry.
         */
        override fun goBack() {
            if (webView.canGoBack()) {
                webView.goBack()
            } else {
                val history = state.history
                if (history.isNotEmpty()) {
                    if (state.loadState == 4 || state.loadState == 5)
                        history.removeFirst()
                    if (history.isNotEmpty())
                        showUrlOverlay(history.first())
                }
            }
        }

        /**
         * Hides only the native view container. overlayContainer keeps its visibility.
         */
        override fun hideOverlay() {
            nativeViewContainer.visibility = View.GONE
        }

        override fun hideProgress() {
            this@WebPageSection.hideProgress()
        }

        /**
         * A scrollY of 0 or less counts as the top.
         */
        override fun isAtTop(): Boolean {
            return webView.scrollY <= 0
        }

        /**
         * state.handleUrl sees the url first. Only when it returns false does loading proceed:
         * loadState becomes 2, the native overlay is hidden and cleared, the navbar is told, and
         * the url loads. clearHistoryOnFinish then drops the earlier WebView history once that
         * page finishes.
         */
        override fun loadUrl(url: String) {
            if (!state.handleUrl(url)) {
                state.loadState = 2
                state.section.run {
                    sectionController.hideOverlay()
                    sectionController.setSectionOverlay(null)
                    navbarPresenter.onWebPageLoad()
                    webView.loadUrl(url)
                    state.clearHistoryOnFinish = true
                }

            }
        }

        override fun performSameSectionSelectOperation() {
            sameSectionSelectDelegate()
        }

        override fun refresh() {
            sectionRefreshDelegate()
        }

        override fun removeListener(listener: WebSectionListener) {
            state.listeners.remove(listener)
        }

        override fun removeSectionOverlay(view: View) {
            overlayContainer.removeView(view)
            if (overlayContainer.childCount == 0) {
                overlayContainer.visibility = View.GONE
            }
        }

        /**
         * Runs through the outer run, so the handler receives the outer section.
         */
        override fun runScript(script: JsInjectionSingleShot) {
            run(script)
        }

        override fun scrollToTop(smoothly: Boolean) = webView.scrollToTop(smoothly)

        override fun setAllowPullToRefresh(newValue: Boolean) {
            webView.allowPullToRefresh = newValue
        }

        override fun setCustomViewDelegate(delegate: CustomViewDelegate?) {
            webView.customViewDelegate = delegate
        }

        override fun setDefaultTitle() {
            navbarPresenter.resetTitle()
        }

        override fun setJsDialogDelegate(delegate: SectionJsDialogsDelegate) {
            webView.setJsDialogDelegate(delegate)
        }

        override fun setNavbarButtonClickListener(listener: OnNavbarButtonClickListener?) {
            navbarButtonListener = listener
        }

        override fun setNavbarVisibility(shouldBeVisible: Boolean) {
            navbarContainer.visibility = if (shouldBeVisible) View.VISIBLE else View.GONE
        }

        /**
         * Changes startingUrl, which matchesUrl, getDefaultUrl and defaultUrl read. The current
         * page is not reloaded.
         */
        override fun setNewDefaultUrl(url: String) {
            startingUrl = url
        }

        override fun setNewWindowCreatedDelegate(delegate: (WebView) -> Unit) {
            webView.setCustomNewWindowCreatedListener(delegate)
        }

        override fun setSameSectionSelectDelegate(delegate: () -> Unit) {
            sameSectionSelectDelegate = delegate
        }

        /**
         * Does nothing if the view is already the first child. Otherwise it empties the container,
         * and a null view leaves it empty. A non-null view gets match-parent params and is
         * detached from any parent ViewGroup before adding, since addView throws while a view
         * still has a parent.
         */
        override fun setSectionOverlay(view: View?) {
            if (nativeViewContainer.children.firstOrNull() != view) {
                nativeViewContainer.removeAllViews()
                if (view != null) {
                    view.layoutParams = FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.MATCH_PARENT
                    )

                    view.parent.run {
                        if (this is ViewGroup) {
                            removeView(view)
                            Logger.warn("Native view overlay already had a parent")
                        }
                    }
                    nativeViewContainer.addView(view)
                }
            }
        }

        override fun setSectionProgressDelegate(delegate: SectionProgressVisibilityDelegate) {
            this@WebPageSection.progressDelegate = delegate
        }

        override fun setSectionRefreshDelegate(delegate: () -> Unit) {
            sectionRefreshDelegate = delegate
        }

        override fun setSwipeRefreshListener(listener: SwipeRefreshListener?) {
            refreshListener = listener
        }

        override fun setTitleClickListener(listener: OnSectionTitleClickListener?) {
            titleClickListener = listener
        }

        override fun setUserAgentPrefix(newPrefix: String) {
            webView.setUserAgentPrefix(newPrefix)
        }

        override fun setUserAgentSuffix(newSuffix: String) {
            webView.setUserAgentSuffix(newSuffix)
        }

        override fun setUserUrlDelegate(delegate: SectionUrlDelegate) {
            state.urlDelegate = delegate
        }

        /**
         * zoomOut is repeated until it returns false, bringing the page back to its minimum scale,
         * so toggling zoom does not leave the page enlarged.
         */
        override fun setZoomEnabled(isZoomEnabled: Boolean) {
            webView.settings.setSupportZoom(isZoomEnabled)
            webView.settings.setBuiltInZoomControls(isZoomEnabled)
            webView.settings.setDisplayZoomControls(false)
            while (webView.zoomOut())
                Logger.info("Zoomed out one step")
            Logger.info("WebView zoom is now $isZoomEnabled")
        }

        override fun showOverlay() {
            nativeViewContainer.visibility = View.VISIBLE
        }

        override fun showProgress() {
            this@WebPageSection.showProgress()
        }

        override fun stopLoading() {
            webView.stopLoading()
        }
    }

    fun stopLoading() {
        webView.stopLoading()
    }

    /**
     * Both progress methods only hand the progress container to the current progressDelegate,
     * which decides the actual visibility change.
     */
    fun hideProgress() {
        progressDelegate.onProgressShouldBeHidden(progress)
    }

    fun showProgress() {
        progressDelegate.onProgressShouldBeShown(progress)
    }

    /**
     * A new anonymous controller is built on each call. getNavBar is null until createView has
     * added the navbar. getSectionContainer needs the root view attached to a parent ViewGroup, or
     * its cast throws.
     */
    override fun getViewsController(): SectionViewsController {
        return object : SectionViewsController {
            override fun getDrawer() = drawerLayout
            override fun getLeftDrawerView() = leftDrawerView
            override fun getNavBar() = navbarContainer.children.firstOrNull() as ViewGroup?
            override fun getRightDrawerView() = rightDrawerView
            override fun getSectionContainer() = view.parent as ViewGroup
            override fun getNavBarContainer() = navbarContainer
            override fun getNavbarViewController() = navbarPresenter.createViewController()
            override fun getWebView(): WebView = webView
            override fun getWebViewContainer() = view.findViewById<FrameLayout>(R.id.navbar_webview_container)
        }
    }

    /**
     * Stored on state, where the section's shared logic can reach it.
     */
    override fun setCallbacks(callbacks: SectionCallbacks) {
        state.callbacks = callbacks
    }

    /** The url the section starts at (its config url, or the one set by a plugin). */
    val defaultUrl: String get() = startingUrl
}

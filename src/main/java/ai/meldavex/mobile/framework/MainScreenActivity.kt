/*
 * Hosts the main screen's views. It also serves as the presenter's view, the plugins' screen, the
 * data provider and the permission delegate. onCreate inflates four containers, registers the
 * activity in Koin under those interfaces, builds the presenter, wires the web view hooks to it
 * and then launches the presenter's onCreate. The later lifecycle callbacks go to the presenter,
 * which is called before super as the screen winds down. Pending file-upload, location and
 * permission requests each keep one callback field, which the matching result answers once and
 * clears. Many DataProvider answers are fixed empty lists, maps or defaults.
 */
package ai.meldavex.mobile.framework

import ai.meldavex.mobile.framework.data.login.LoginEventListener
import ai.meldavex.mobile.framework.experimental.CssInterceptorsMode
import ai.meldavex.mobile.framework.experimental.ExperimentalFlags
import ai.meldavex.mobile.framework.exported.controllers.BiometricsController
import ai.meldavex.mobile.framework.exported.controllers.SectionNavigationController
import ai.meldavex.mobile.framework.exported.delegates.FileDownloadDelegate
import ai.meldavex.mobile.framework.interceptors.RequestInterceptor
import ai.meldavex.mobile.framework.js.injections.JsInjection
import ai.meldavex.mobile.framework.js.interfaces.JsInterfaceInjection
import ai.meldavex.mobile.framework.section.WebSectionController
import ai.meldavex.mobile.framework.section.listeners.WebSectionListener
import ai.meldavex.mobile.framework.ui.webview.CustomizableWebView
import ai.meldavex.mobile.framework.ui.browsers.InternalBrowser
import ai.meldavex.mobile.framework.exported.controllers.BrowserDialogController
import ai.meldavex.mobile.framework.exported.controllers.FullScreenBrowserController
import app.bridge.BrowserWindowHost
import app.bridge.PermissionHost
import app.bridge.PermissionResult
import app.bridge.SystemDownloadDelegate
import app.bridge.WebViewHooks
import app.core.FileChooserHolder
import app.core.MainScreenHolder
import app.core.BrowserDialogFragment
import app.section.web.DataProvider
import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import injections.JsInjectionsHolder
import kotlinx.coroutines.launch
import managers.PluginScreen
import managers.ShimsManager
import managers.UpdateScreenManager
import org.koin.android.ext.android.get
import org.koin.android.ext.android.getKoin
import ai.meldavex.mobile.framework.baseapp.R as AppR

/**
 * The main screen: the login section, then the content sections behind a tab bar, a full-screen
 * browser and the plugins' overlays. [MainScreenPresenter] drives it; the plugin hub
 * ([ShimsManager]) gets its lifecycle.
 */
open class MainScreenActivity : AppCompatActivity(), MainScreenPresenter.View, PluginScreen, DataProvider, PermissionHost.Delegate {

    /**
     * Created in onCreate; the section and controller properties below read through it.
     */
    private lateinit var presenter: MainScreenPresenter
    private lateinit var loginContainer: ViewGroup
    private lateinit var contentContainer: ViewGroup
    private lateinit var fullScreenBrowserContainer: ViewGroup
    private lateinit var overlayContainer: ViewGroup
    /**
     * The hidden login-check web view and the refresh function registered for it with
     * UpdateScreenManager. startLoggedInCheck sets both, and completeLoggedInCheck unregisters the
     * refresh and destroys the view.
     */
    private var loggedInCheckView: WebView? = null
    private var loggedInCheckRefresh: (() -> Unit)? = null
    /**
     * Holds at most one pending chooser callback, since requestFileUpload answers an older one
     * with null before storing the new one.
     */
    private var fileUploadCallback: ValueCallback<Array<Uri>>? = null
    private var locationCallback: ((Boolean) -> Unit)? = null
    private var permissionListener: PermissionHost.PermissionListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(AppR.layout.activity_main)
        loginContainer = findViewById(R.id.login_container)
        contentContainer = findViewById(R.id.content_container)
        fullScreenBrowserContainer = findViewById(R.id.full_screen_browser_container)
        overlayContainer = findViewById(R.id.user_overlay_container)
        // Plugins resolve the current activity and the screen's parts from Koin.
        getKoin().declare<AppCompatActivity>(this, allowOverride = true)
        getKoin().declare<PluginScreen>(this, allowOverride = true)
        getKoin().declare<DataProvider>(this, allowOverride = true)
        getKoin().declare<PermissionHost.Delegate>(this, allowOverride = true)
        // Created after the Koin declarations and before the hooks below, which wrap it.
        presenter = MainScreenPresenter(this)
        // The web views' file chooser and download routing ask this screen's presenter.
        get<WebViewHooks>().setDownloadHolder(MainScreenHolder(presenter))
        get<WebViewHooks>().setUploadHolder(FileChooserHolder(1, presenter))
        // presenter.onCreate suspends, so it runs in lifecycleScope; onCreate returns at once, and
        // the presenter's onStart and onResume may arrive while it is still running.
        lifecycleScope.launch { presenter.onCreate() }
    }

    override fun onStart() {
        super.onStart()
        presenter.onStart()
    }

    override fun onResume() {
        super.onResume()
        presenter.onResume()
    }

    override fun onPause() {
        // Pause, stop and destroy reach the presenter before the platform handles them, the
        // reverse of the start-up order, where super comes first.
        presenter.onPause()
        super.onPause()
    }

    override fun onStop() {
        presenter.onStop()
        super.onStop()
    }

    override fun onDestroy() {
        presenter.onDestroy()
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent comes first so getDeepLinkUrl, which reads intent, sees the new URI when the
        // presenter handles the deep link.
        setIntent(intent)
        presenter.onDeepLink()
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // super is not called. The presenter decides, and sendBackButtonClickToSystem finishes the
        // activity when the presenter passes the press on.
        presenter.onBackButtonClick()
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // File-chooser results are answered here and never reach the presenter.
        if (requestCode == REQUEST_FILE_UPLOAD) {
            // The chosen files: several as clip data, one as the data URI; none when cancelled.
            val clip = data?.clipData
            // For example, two picked files arrive as clip data with itemCount 2 and give an array
            // of both URIs. A single file may come only as data.data and gives a one-element
            // array. When neither is present, the result is null.
            val chosen = clip?.let { Array(it.itemCount) { i -> it.getItemAt(i).uri } } ?: data?.data?.let { arrayOf(it) }
            // A result other than RESULT_OK sends null, which tells the web view the choice was
            // cancelled; the callback is dropped after this one answer.
            fileUploadCallback?.onReceiveValue(if (resultCode == RESULT_OK) chosen else null)
            fileUploadCallback = null
            return
        }
        // Other request codes go to the presenter, and super runs only when the presenter returns
        // false.
        if (!presenter.onActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Each request code routes to its own stored callback, which is called once and cleared; a
        // result with no pending listener does nothing.
        if (requestCode == REQUEST_PERMISSIONS) {
            permissionListener?.onPermissionResult(permissions.toList(), PermissionResult(grantResults))
            permissionListener = null
        }
        if (requestCode == REQUEST_LOCATION) {
            // Only the first result is read, which matches the single permission requested in
            // requestLocationPermission. An empty array, as an interrupted request gives, counts
            // as denied.
            locationCallback?.invoke(grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            locationCallback = null
        }
    }

    /**
     * These four properties forward to the presenter, so reading them before onCreate throws,
     * because presenter is lateinit.
     */
    override val sectionControllers: List<WebSectionController>
        get() = presenter.getSectionControllers()

    override val loginSectionController: WebSectionController
        get() = presenter.getLoginController()

    override val sectionNavigationController: SectionNavigationController
        get() = presenter.sectionNavigationController

    override val biometricsController: BiometricsController
        get() = presenter.biometricsController

    fun clearOverlays() {
        overlayContainer.removeAllViews()
    }

    /**
     * Every mode other than DISABLED counts as enabled.
     */
    override fun areCssInterceptorsEnabled(): Boolean =
        ExperimentalFlags.get().cssInterceptorsMode != CssInterceptorsMode.DISABLED

    override fun clearViews() {
        loginContainer.removeAllViews()
        contentContainer.removeAllViews()
    }

    /**
     * Unregisters the refresh from UpdateScreenManager, then destroys and drops the hidden web
     * view. startLoggedInCheck calls it first, so a new check replaces any earlier one.
     */
    override fun completeLoggedInCheck() {
        loggedInCheckRefresh?.let { get<UpdateScreenManager>().removeUnseen(it) }
        loggedInCheckView?.destroy()
        loggedInCheckView = null
    }

    override fun getConfigUserAgent(): String = WebSettings.getDefaultUserAgent(this)

    override fun getCssFileNames(): List<String> = emptyList()

    override fun getDeepLinkUrl(): String? = intent?.data?.toString()

    override fun getDefaultFileDownloadDelegate(): FileDownloadDelegate = SystemDownloadDelegate(this)

    override fun getInterceptors(): List<RequestInterceptor> = emptyList()

    override fun getJsFileNames(): List<String> = emptyList()

    override fun getJsInjections(): Map<Int, List<JsInjection>> = emptyMap()

    override fun getJsInterfaces(): List<JsInterfaceInjection> = emptyList()

    /**
     * 5 * 60 * 1000 = 300000 ms, which is five minutes.
     */
    override fun getLoginCheckDelay(): Long = LOGIN_CHECK_DELAY_MILLIS

    /**
     * The login listeners are read from the plugin hub on each call.
     */
    override fun getLoginListeners(): List<LoginEventListener> = get<ShimsManager>().loginEventListeners

    override fun getSdkUserAgentSuffix(): String = ""

    override fun getSectionListeners(): Map<Int, List<WebSectionListener>> = emptyMap()

    override fun getUserDefinedFileDownloadDelegate(): FileDownloadDelegate? = null

    /** The full-screen browser over the screen, while one is shown. */
    var fullScreenBrowserView: InternalBrowser? = null
        private set

    /** A section's link opened over the screen, as the plugins' browser listeners hear. */
    override fun forwardDownload(webView: CustomizableWebView?, url: String, userAgent: String) {
        // A browser already shown is removed first, so the container holds one browser at a time.
        closeFullScreenBrowser()
        val listeners = get<ShimsManager>().browserListeners
        val browser = InternalBrowser(this)
        // The adapter passes the browser's events on to every plugin browser listener. On close,
        // the container is emptied before the listeners hear it.
        browser.setListener(BrowserCallbackAdapter(object : BrowserWindowHost.BrowserCallbacks {
            override fun onBrowserStarted(url: String) = listeners.forEach { it.onBrowserStarted(url) }
            override fun onBrowserOpen(controller: FullScreenBrowserController) = listeners.forEach { it.onBrowserOpen(controller) }
            override fun onBrowserFinished(url: String) = listeners.forEach { it.onBrowserFinished(url) }
            override fun onBrowserClosed() {
                closeFullScreenBrowser()
                listeners.forEach { it.onBrowserClosed() }
            }
        }))
        // fullScreenBrowserView is set before initialize, so isShowingFullScreenBrowser and
        // onFullScreenBrowserBackButton see the browser while its page loads.
        fullScreenBrowserContainer.addView(browser)
        fullScreenBrowserContainer.visibility = View.VISIBLE
        fullScreenBrowserView = browser
        browser.initialize(webView, url, userAgent)
        // After initialize, every listener hears onBrowserOpen with a MainScreenBrowserController
        // wrapping this activity.
        listeners.forEach { it.onBrowserOpen(MainScreenBrowserController(this)) }
    }

    /** A section's link opened in the in-app browser dialog, as the plugins' dialog listeners hear. */
    override fun handleDownload(webView: CustomizableWebView?, url: String, userAgent: String) {
        // The listener list is read once when the dialog opens; each of the dialog's four events
        // is passed to every listener in it.
        val listeners = get<ShimsManager>().dialogListeners
        BrowserDialogFragment.show(this, url, userAgent, object : BrowserWindowHost.DialogCallbacks {
            override fun onDialogStarted(url: String) = listeners.forEach { it.onDialogStarted(url) }
            override fun onDialogOpen(controller: BrowserDialogController) = listeners.forEach { it.onDialogOpen(controller) }
            override fun onDialogFinished(url: String) = listeners.forEach { it.onDialogFinished(url) }
            override fun onDialogClosed() = listeners.forEach { it.onDialogClosed() }
        }, webView)
    }

    /**
     * The reference is cleared first so isShowingFullScreenBrowser reports false. GONE hides the
     * container and frees its layout space.
     */
    fun closeFullScreenBrowser() {
        fullScreenBrowserView = null
        fullScreenBrowserContainer.removeAllViews()
        fullScreenBrowserContainer.visibility = View.GONE
    }

    override fun hideFullScreenBrowser() = closeFullScreenBrowser()

    override fun hideLogin() {
        loginContainer.visibility = View.GONE
    }

    override fun isShowingFullScreenBrowser(): Boolean = fullScreenBrowserView != null

    /**
     * Returns false when no browser is shown; otherwise it returns what the browser's goBack
     * reports, and false lets the caller handle back itself.
     */
    override fun onFullScreenBrowserBackButton(): Boolean = fullScreenBrowserView?.goBack() ?: false

    override fun onLoginSectionReady() {
    }

    override fun onSectionsReady() {
    }

    override fun requestFileUpload(filePathCallback: ValueCallback<Array<Uri>>, fileChooserParams: WebChromeClient.FileChooserParams) {
        // A request still pending is answered with null, meaning cancelled, before it is replaced.
        fileUploadCallback?.onReceiveValue(null)
        fileUploadCallback = filePathCallback
        @Suppress("DEPRECATION")
        startActivityForResult(fileChooserParams.createIntent(), REQUEST_FILE_UPLOAD)
    }

    /**
     * A second request before the result comes back replaces the stored callback, so only the
     * latest one hears the answer.
     */
    override fun requestLocationPermission(callback: (Boolean) -> Unit) {
        locationCallback = callback
        requestPermissions(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), REQUEST_LOCATION)
    }

    override fun hasPermission(permission: String): Boolean =
        checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED

    /**
     * Like the location request, a newer call replaces the listener before the earlier result
     * arrives.
     */
    override fun requestPermissions(permissions: List<String>, listener: PermissionHost.PermissionListener) {
        permissionListener = listener
        requestPermissions(permissions.toTypedArray(), REQUEST_PERMISSIONS)
    }

    /**
     * A back press that the presenter does not handle ends this activity.
     */
    override fun sendBackButtonClickToSystem() {
        finish()
    }

    override fun shouldOverrideDeepLink(url: String): Boolean = false

    /**
     * Views are added in list order, so switchToTab's index is a view's position in this
     * container.
     */
    override fun showContent(views: List<View>) {
        views.forEach { contentContainer.addView(it) }
    }

    /**
     * The earlier login view is removed so the container holds just one.
     */
    override fun showLogin(view: View) {
        loginContainer.removeAllViews()
        loginContainer.addView(view)
        loginContainer.visibility = View.VISIBLE
    }

    /**
     * The presenter is told the mandatory screen is visible before the URL opens through
     * ACTION_VIEW.
     */
    override suspend fun showMandatoryUpdateScreen(url: String) {
        presenter.onMandatoryUpdateScreenVisibilityChanged(true)
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    override suspend fun showOptionalUpdateScreen(url: String) {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    /**
     * Any earlier check is completed first. Injections and interfaces are set before loadUrl so
     * they are in place when the page loads. The view is never added to a container.
     */
    override fun startLoggedInCheck(url: String, injections: JsInjectionsHolder, jsInterfaces: List<JsInterfaceInjection>) {
        completeLoggedInCheck()
        loggedInCheckView = CustomizableWebView(this).apply {
            this.injections = injections
            jsInterfaces.forEach { addJsInterface(it) }
            loadUrl(url)
        }
        // The check works unseen: its login-state script runs while the screen's updates pause.
        loggedInCheckRefresh = (loggedInCheckView as CustomizableWebView)::refreshUi
        // The !! holds because the line above has just set the value from a non-null view.
        get<UpdateScreenManager>().addUnseen(loggedInCheckRefresh!!)
    }

    override fun switchToTab(index: Int) {
        // The child at index becomes visible and all others GONE; an index outside the range hides
        // every child.
        for (i in 0 until contentContainer.childCount) {
            contentContainer.getChildAt(i).visibility = if (i == index) View.VISIBLE else View.GONE
        }
    }

    /**
     * The three request codes are distinct so the two result callbacks can route by them.
     */
    private companion object {
        const val REQUEST_FILE_UPLOAD = 7001
        const val REQUEST_LOCATION = 7002
        const val REQUEST_PERMISSIONS = 7003
        const val LOGIN_CHECK_DELAY_MILLIS = 5 * 60 * 1000L
    }
}

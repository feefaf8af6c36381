/*
 * A full-screen dialog that hosts an InternalBrowser and is opened through the companion show.
 * show fills in the url argument, user agent, callbacks and optional web view. onCreateView builds
 * the browser from these and applies any url delegate that arrived early. onStart then starts a
 * refresh loop that TaskRunnable keeps alive while browserReady is true, and onStop or closeDialog
 * clear that flag. Controller calls are forwarded to the browser, and browser events go to the
 * dialog callbacks.
 */
package app.core

import ai.meldavex.mobile.framework.R
import ai.meldavex.mobile.framework.exported.controllers.BrowserDialogController
import ai.meldavex.mobile.framework.exported.delegates.SectionUrlDelegate
import ai.meldavex.mobile.framework.interceptors.RequestInterceptor
import ai.meldavex.mobile.framework.js.injections.JsInjection
import ai.meldavex.mobile.framework.js.injections.JsInjectionSingleShot
import ai.meldavex.mobile.framework.js.interfaces.JsInterfaceInjection
import ai.meldavex.mobile.framework.ui.browsers.InternalBrowser
import ai.meldavex.mobile.framework.ui.webview.CustomizableWebView
import android.app.Dialog
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import app.bridge.BrowserWindowHost

class BrowserDialogFragment : DialogFragment(), BrowserDialogController, InternalBrowser.Listener {

    lateinit var mRootView: ViewGroup
    /**
     * Set in onCreateView, because it is lateinit, any member that reads it before then throws.
     */
    lateinit var browser: InternalBrowser
    lateinit var userAgentString: String

    var webView: CustomizableWebView? = null
    /**
     * Gates the TaskRunnable loop: true from onStart until onStop or closeDialog.
     */
    var browserReady = false
    lateinit var dialogListener: BrowserWindowHost.DialogCallbacks
    /**
     * Holds a delegate given before the browser exists; onCreateView applies it once and then
     * clears it.
     */
    var pendingUrlDelegate: SectionUrlDelegate? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return BrowserDialog(this, activity!!, theme)
    }

    override fun closeDialog() {
        // Cleared before dismissing so the next poll stops reposting; the callbacks are told last,
        // after dismiss.
        browserReady = false
        dismiss()
        dialogListener.onDialogClosed()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedState: Bundle?
    ): View {
        mRootView = inflater.inflate(R.layout.separate_browser, container, false) as ViewGroup
        browser = mRootView.findViewById<InternalBrowser>(R.id.internal_browser)!!
        val previousWebView = webView
        // show writes the url under this key; a missing argument throws here.
        val url = arguments!!.getString("key_url")!!
        browser.initialize(previousWebView, url, userAgentString)
        browser.setListener(FileChooserHolder(0, this))
        pendingUrlDelegate?.let {
            browser.setUserUrlDelegate(it)
            pendingUrlDelegate = null
        }
        // Touches outside do not dismiss the dialog; the close button below closes it through
        // closeDialog via ActionClickListener kind 0.
        dialog!!.setCanceledOnTouchOutside(false)
        mRootView.findViewById<ImageView>(R.id.iv_close_button)!!.setOnClickListener(ActionClickListener(0, this))
        // The callbacks hear of the open only once the view and browser are set up.
        dialogListener.onDialogOpen(this)
        return mRootView
    }

    override fun onStop() {
        super.onStop()
        browserReady = false
    }

    override fun onStart() {
        super.onStart()
        val dialog = this.dialog!!
        // Widening the window attributes to MATCH_PARENT makes the dialog fill its window area.
        val displayDimens = dialog.window!!.attributes
        displayDimens.width = ViewGroup.LayoutParams.MATCH_PARENT
        displayDimens.height = ViewGroup.LayoutParams.MATCH_PARENT
        dialog.window!!.attributes = displayDimens
        // Set before posting, because the first run checks this flag 100 ms later.
        browserReady = true
        val handler = Handler()
        // Polls the browser every 100 ms for as long as the dialog stays started.
        handler.postDelayed(TaskRunnable(this, 0, handler), 100)
    }

    override fun addJsInterfaces(interfaces: List<JsInterfaceInjection>) {
        browser.addJsInterfaces(interfaces)
    }

    override fun addInterceptors(interceptors: List<RequestInterceptor>) {
        browser.addInterceptors(interceptors)
    }

    override val currentUrl: String
        get() = browser.getCurrentUrl()

    override fun runScriptOnce(injection: JsInjectionSingleShot) {
        browser.run(injection)
    }

    override fun addScripts(injections: List<JsInjection>) {
        browser.addScripts(injections)
    }

    override fun setUserUrlDelegate(delegate: SectionUrlDelegate) {
        // isInitialized tells whether onCreateView has run; until then the delegate waits in
        // pendingUrlDelegate.
        if (::browser.isInitialized) {
            browser.setUserUrlDelegate(delegate)
        } else {
            pendingUrlDelegate = delegate
        }
    }

    override fun onStarted(url: String) = dialogListener.onDialogStarted(url)

    override fun onFinished(url: String) = dialogListener.onDialogFinished(url)

    /** A page closed its window: the dialog closes with it. */
    override fun onBrowserClosed() = closeDialog()

    companion object {
        /** Shows the in-app browser over the activity, on the url or on a window a page opened. */
        @JvmStatic
        fun show(
            activity: FragmentActivity,
            url: String,
            userAgent: String,
            listener: BrowserWindowHost.DialogCallbacks,
            newWindow: CustomizableWebView? = null,
        ): BrowserDialogFragment = BrowserDialogFragment().apply {
            arguments = Bundle().apply { putString("key_url", url) }
            userAgentString = userAgent
            dialogListener = listener
            webView = newWindow
            // The fields are assigned before show, so they are set by the time the fragment
            // creates its view.
            show(activity.supportFragmentManager, "in_app_browser")
        }
    }
}

/*
 * Connects web sections to a barcode scan controller. When initialize runs, the global access
 * point is stored, the controller gets the activity-result delegate and an activity provider, and
 * scan results are routed back as a URL load in the active section. When register runs, actions go
 * to the controller, and a JavaScript interface and script are added to the login section and to
 * every section once they are ready. The lazy script reads the lateinit globalAccessPoint, so
 * initialize must run before any section becomes ready. unregister removes the delegates and the
 * listener.
 */
package ai.meldavex.build.plugin.support.barcode

import ai.meldavex.build.plugin.support.barcode.exported.BarcodeDelegate
import ai.meldavex.build.plugin.support.barcode.exported.BarcodeScanController
import ai.meldavex.build.plugin.support.barcode.exported.BarcodeScanParams
import ai.meldavex.build.plugin.support.barcode.exported.IBarcodeScanController
import ai.meldavex.build.plugin.support.barcode.scan.BarcodeScanControllerImpl
import ai.meldavex.build.plugin.support.barcode.util.jsInjectionFromFile
import ai.meldavex.build.plugin.support.barcode.util.loadUrlInActiveSection
import ai.meldavex.mobile.framework.exported.plugin.hub.GlobalPluginAccessPoint
import ai.meldavex.mobile.framework.exported.plugin.hub.PluginAccessPoint
import ai.meldavex.mobile.framework.exported.plugin.plugin.Plugin
import ai.meldavex.mobile.framework.exported.plugin.plugin.SdkLifecycleListener
import ai.meldavex.mobile.framework.js.injections.JsInjection
import ai.meldavex.mobile.framework.js.interfaces.JsInterfaceInjection
import ai.meldavex.mobile.framework.section.WebSectionController
import android.webkit.JavascriptInterface
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

class GrowthOpsBarcodeScanner : Plugin, BarcodeScanController {

    companion object {
        const val ID = "growthops_js_barcode_scanner_v3"
        const val INTERFACE_NAME = "bryj_barcode_scanner_interface"
        const val JS_FILENAME = "bryj_barcode_scanner.js"
    }

    /**
     * This is set in register and cleared in unregister, so results that arrive after unregister
     * load nothing.
     */
    private var accessPoint: PluginAccessPoint? = null
    private lateinit var globalAccessPoint: GlobalPluginAccessPoint
    override val id = ID
    override val info = Plugin.Info("1.0.0", "1")
    private val barcodeScanController: IBarcodeScanController = BarcodeScanControllerImpl()
    /**
     * The page reaches this object under INTERFACE_NAME, and show passes its raw string on to the
     * controller.
     */
    private val jsInterface = object : JsInterfaceInjection {
        override fun getName() = INTERFACE_NAME

        // WebView exposes to JavaScript only the methods that carry this annotation.
        @JavascriptInterface
        fun show(params: String) = barcodeScanController.startBarcodeScan(params)
    }

    /**
     * The script file is read once, at the first injection, and every section then shares the same
     * injection.
     */
    private val jsInjection: JsInjection by lazy {
        jsInjectionFromFile(globalAccessPoint.activity, JS_FILENAME)
    }

    private fun injectSources(controller: WebSectionController) {
        controller.addInterface(jsInterface)
        controller.addInjection(jsInjection)
    }

    internal fun loadInActiveSection(url: String) {
        // The load runs in the activity's lifecycle scope, so it is cancelled if the activity is
        // destroyed.
        globalAccessPoint.activity.lifecycleScope.launch {
            accessPoint?.loadUrlInActiveSection(url)
        }
    }

    override suspend fun initialize(globalAccessPoint: GlobalPluginAccessPoint) {
        this.globalAccessPoint = globalAccessPoint
        barcodeScanController.also { globalAccessPoint.setActivityResultDelegate(it::onActivityResult) }
        // The activity is read each time the controller asks for it, not captured once here.
        barcodeScanController.setGetActivity { globalAccessPoint.activity }
        barcodeScanController.setOnScanResult(::loadInActiveSection)
    }

    override fun register(accessPoint: PluginAccessPoint, config: String) {
        this.accessPoint = accessPoint
        accessPoint.setActionDelegate(barcodeScanController::startBarcodeScan)
        accessPoint.setSdkLifecycleListener(object : SdkLifecycleListener {
            override fun onLoginSectionReady(controller: WebSectionController) = injectSources(controller)
            // Every section controller receives the same interface object and the same script.
            override fun onSectionsReady(controllers: List<WebSectionController>) = controllers.forEach(::injectSources)
        })
    }

    override fun setDelegate(delegate: BarcodeDelegate) = barcodeScanController.setDelegate(delegate)

    override fun startBarcodeScan(request: BarcodeScanParams) = barcodeScanController.startBarcodeScan(request)

    override fun unregister() {
        // globalAccessPoint itself stays set, so unregister is only valid after initialize has
        // run.
        globalAccessPoint.setActivityResultDelegate(null)
        accessPoint?.setSdkLifecycleListener(null)
        accessPoint?.setActionDelegate(null)
        accessPoint = null
    }
}

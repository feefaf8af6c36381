/*
 * Launches a ZXing barcode scan from the host activity and turns the scanned value into a string
 * built from a caller-supplied URL pattern. Each scan gets a free request code mapped to its
 * pattern in requestMap, and onActivityResult matches that code, removes the mapping, lets the
 * delegate veto or transform the value, and passes the result to onScanResult. setGetActivity and
 * setOnScanResult must be given non-null functions before any scan starts or result arrives,
 * because the backing properties are lateinit.
 */
package ai.meldavex.build.plugin.support.barcode.scan

import ai.meldavex.build.plugin.support.barcode.exported.BarcodeDelegate
import ai.meldavex.build.plugin.support.barcode.exported.BarcodeScanParams
import ai.meldavex.build.plugin.support.barcode.exported.IBarcodeScanController
import ai.meldavex.build.plugin.support.barcode.util.doIfNotEmpty
import ai.meldavex.build.plugin.support.barcode.util.removeJsResultQuotes
import android.content.Intent
import android.net.Uri
import androidx.appcompat.app.AppCompatActivity
import com.google.zxing.integration.android.IntentIntegrator
import com.google.zxing.integration.android.IntentResult
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json

class BarcodeScanControllerImpl : IBarcodeScanController {

    companion object {
        /**
         * First request code tried for a new scan; higher codes are used only while lower ones are
         * still pending.
         */
        const val REQUEST_CODE = 0xc0de
        /**
         * Placeholder in the URL pattern; every occurrence is replaced with the encoded scan
         * value.
         */
        const val VALUE_REPLACEMENT = "%@"
    }

    private lateinit var getActivity: () -> AppCompatActivity
    private lateinit var onScanResult: (String) -> Unit

    override fun getGetActivity(): (() -> AppCompatActivity)? = getActivity
    override fun setGetActivity(getActivity: (() -> AppCompatActivity)?) {
        this.getActivity = getActivity!!
    }
    override fun getOnScanResult(): ((String) -> Unit)? = onScanResult
    override fun setOnScanResult(onScanResult: ((String) -> Unit)?) {
        this.onScanResult = onScanResult!!
    }

    private val requestMap = mutableMapOf<Int, String>()

    override fun setDelegate(delegate: BarcodeDelegate) {
        this.delegate = delegate ?: DefaultDelegate
    }

    override fun startBarcodeScan(params: String) {
        // parseData has already logged unparsable JSON, so the request is dropped without starting
        // a scan.
        val scanParams = parseData(params) ?: return
        startBarcodeScan(scanParams)
    }

    override fun startBarcodeScan(request: BarcodeScanParams) {
        val builder =
            IntentIntegrator(this.getActivity())
                .apply {
                    request.prompt?.let { str ->
                        addExtra("PROMPT_MESSAGE", str)
                    }
                }
                .apply { request.zxingNameList.doIfNotEmpty { list -> setDesiredBarcodeFormats(list) } }

        val scanIntent = builder.createScanIntent()
        // The pattern is stored before launching so that parseResult can find it under the same
        // code.
        val requestCode = keepRequestUrlPattern(request.urlPattern)
        getActivity.invoke().startActivityForResult(scanIntent, requestCode)
    }

    private fun keepRequestUrlPattern(urlPattern: String): Int {
        // Codes start at REQUEST_CODE; the next is the first one no pending request holds, e.g. with
        // 0xc0de and 0xc0de + 1 pending it is 0xc0de + 2.
        val code = generateSequence(REQUEST_CODE) { it + 1 }.first { it !in requestMap }
        requestMap[code] = urlPattern
        return code
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        // Returning false leaves codes this controller did not issue to other handlers.
        if (!requestMap.containsKey(requestCode)) return false

        val value = parseResult(requestCode, resultCode, data) ?: return false
        onScanResult.invoke(value)
        return true
    }

    private fun parseData(data: String): BarcodeScanParams? =
        try {
            Json.decodeFromString<BarcodeScanParams>(data.removeJsResultQuotes())
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }

    private fun parseResult(requestCode: Int, resultCode: Int, data: Intent?): String? {
        // Removing the entry first frees its code for reuse even when a check below returns null,
        // as for a cancelled scan, a blank pattern or a delegate override.
        val urlPattern = requestMap.remove(requestCode) ?: return null

        val scanResult: IntentResult? = IntentIntegrator.parseActivityResult(resultCode, data)
        if (scanResult == null) return null

        val value = scanResult.contents ?: return null
        val format = scanResult.formatName ?: return null

        if (urlPattern.isBlank()) return null
        if (delegate.shouldOverrideValueProcessing(value, format)) return null

        // For value "a b" and pattern "scan?code=%@", Uri.encode gives "a%20b" and the result is
        // "scan?code=a%20b".
        val newValue = delegate.onValue(value, format).let(Uri::encode)
        return urlPattern.replace(VALUE_REPLACEMENT, newValue)
    }

    private var delegate: BarcodeDelegate = DefaultDelegate

    /**
     * Never overrides processing and passes the scanned value through unchanged.
     */
    object DefaultDelegate : BarcodeDelegate {
        override fun shouldOverrideValueProcessing(input: String?, format: String?) = false
        override fun onValue(input: String?, format: String?) = input
    }
}

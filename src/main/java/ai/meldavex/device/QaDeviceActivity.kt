/*
 * Registers this device as a QA device with a server, using the name and token query parameters
 * from the launching intent's data URI, and shows the device id so it can also be registered by
 * hand. onCreate reads those parameters, binds the views and wires the copy and relaunch buttons.
 * onResume disables the buttons and checks initialization, connectivity, configuration domain,
 * protocol and name, then posts the request to a background HandlerThread. The completion hops
 * back to the UI thread to show the outcome, sets the QA flag only on HTTP 204, and re-enables the
 * buttons; onDestroy stops the thread.
 */
package ai.meldavex.device

import ai.meldavex.Grow
import ai.meldavex.grow.R
import ai.meldavex.mainManager
import ai.meldavex.network.QaDeviceRegistrationRequest
import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import java.net.HttpURLConnection

/**
 * Part of the QA device registration flow: reads the device name and token from the deep link
 * that launched it and tries to register this device, showing the device id so it can also be
 * registered manually.
 */
class QaDeviceActivity : Activity() {

    companion object {

        private const val COULD_NOT_REGISTER_YOUR_DEVICE =
            "Your device could not be registered, you can copy your device id to register it manually"
        private const val DEVICE_REGISTERED_SUCCESSFULLY =
            "You have successfully registered your device!"
        private const val FAILED_TO_REGISTER_DEVICE = "Failed to register device"
    }

    private var textMessage: TextView? = null

    private var textName: TextView? = null
    private var textDeviceId: TextView? = null

    private var buttonCopyToClipboard: Button? = null
    private var buttonBackToApp: Button? = null

    private var name: String? = null
    private var token: String? = null

    /**
     * Created with the activity and quit in onDestroy; the handler below runs registration work on
     * this thread, off the main thread.
     */
    private val handlerThread = HandlerThread("GrowDeviceIdRegistration").apply { start() }
    private val handler = Handler(handlerThread.looper)

    override fun onDestroy() {
        super.onDestroy()
        handlerThread.quitSafely()
    }

    /**
     * Buttons stay disabled while an attempt runs, and every outcome handled in onResume or in the
     * completion turns them back on.
     */
    fun setButtonsEnabled(enabled: Boolean) {
        buttonBackToApp?.isEnabled = enabled
        buttonCopyToClipboard?.isEnabled = enabled
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Either value is null when the intent has no data URI or lacks the parameter; a null
        // token is still passed to the request, but a null name stops registration in onResume.
        name = intent.data?.getQueryParameter("name")
        token = intent.data?.getQueryParameter("token")

        setContentView(R.layout.activity_qa_device_registration)
        textMessage = findViewById(R.id.text_message)
        textName = findViewById(R.id.text_name)
        textDeviceId = findViewById(R.id.text_device_id)
        buttonCopyToClipboard = findViewById(R.id.button_copy_to_clipboard)
        buttonBackToApp = findViewById(R.id.button_back_to_app)

        // Captured once, so the displayed id and the copied id are always the same string.
        val deviceId = Grow.Device.getDeviceId()

        textName?.text = name
        textDeviceId?.text = deviceId

        buttonCopyToClipboard?.setOnClickListener {
            // The nullable cast means a missing service copies nothing, yet the toast still
            // appears.
            val clipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager?
            val clip = ClipData.newPlainText("Grow device id", deviceId)
            clipboard?.setPrimaryClip(clip)
            Toast.makeText(it.context, "Device id copied to Clipboard", Toast.LENGTH_SHORT).show()
        }

        buttonBackToApp?.setOnClickListener { view ->
            // Relaunch the app from its launcher entry point
            view.context.packageManager.getLaunchIntentForPackage(view.context.packageName)
                ?.let {
                    // CLEAR_TASK only takes effect together with NEW_TASK, so the existing task is
                    // wiped and the launcher activity starts fresh; if the package has no launch
                    // intent the click does nothing.
                    it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    view.context.startActivity(it)
                }
        }
    }

    /**
     * Runs on every return to the foreground, so registration is attempted again on each resume,
     * not only once per launch.
     */
    override fun onResume() {
        super.onResume()

        setButtonsEnabled(false)
        textMessage?.text = "Registering device..."

        if (!Grow.isInitialized()) {
            textMessage?.text = COULD_NOT_REGISTER_YOUR_DEVICE
            setButtonsEnabled(true)
            return
        }

        // Check the internet connection before making the request
        val hasInternet = mainManager?.networkStateMonitor?.let {
            it.isConnected
        } ?: true

        // hasInternet falls back to true when mainManager or its monitor is null, so only a
        // monitor that reports disconnected stops here.
        if (!hasInternet) {
            mainManager?.logger?.e("${FAILED_TO_REGISTER_DEVICE}, no internet connection")
            textMessage?.text = COULD_NOT_REGISTER_YOUR_DEVICE
            setButtonsEnabled(true)
            return
        }

        // Copying into locals lets the null checks smart-cast them to non-null and fixes the
        // values that the posted task captures.
        val deviceName = name
        val configurationDomain = mainManager?.configuration?.configurationDomain
        val configurationProtocol = mainManager?.configuration?.urlProtocol

        if (configurationDomain == null) {
            mainManager?.logger?.e("${FAILED_TO_REGISTER_DEVICE}, configurationDomain is not defined")
            textMessage?.setText(COULD_NOT_REGISTER_YOUR_DEVICE)
            setButtonsEnabled(true)
            return
        }
        if (configurationProtocol == null) {
            mainManager?.logger?.e("${FAILED_TO_REGISTER_DEVICE}, urlProtocol is not defined")
            textMessage?.setText(COULD_NOT_REGISTER_YOUR_DEVICE)
            setButtonsEnabled(true)
            return
        }
        if (deviceName == null) {
            mainManager?.logger?.e("${FAILED_TO_REGISTER_DEVICE}, device name is not defined")
            textMessage?.setText(COULD_NOT_REGISTER_YOUR_DEVICE)
            setButtonsEnabled(true)
            return
        }

        // The request runs on the handler thread, and runOnUiThread is needed because the
        // completion touches views.
        handler.post {
            QaDeviceRegistrationRequest(configurationDomain, configurationProtocol, deviceName,
                Build.MODEL, token, completion = { statusCode, error ->

                runOnUiThread {
                    if (error != null) {
                        // Example: status 500 with error "timeout" gives "Failed to register
                        // device  - Response code 500 - timeout"; with a null status it is "Failed
                        // to register device - timeout".
                        val errorMessage = StringBuilder("$FAILED_TO_REGISTER_DEVICE ")
                            .append(statusCode?.let { " - Response code $statusCode " } ?: "")
                            .append("- $error")
                            .toString()

                        mainManager?.logger?.e(errorMessage)
                        textMessage?.setText(COULD_NOT_REGISTER_YOUR_DEVICE)
                    } else if (statusCode == HttpURLConnection.HTTP_NO_CONTENT) {
                        mainManager?.logger?.d("Device registered successfully")
                        textMessage?.setText(DEVICE_REGISTERED_SUCCESSFULLY)

                        // Set only on 204, so a failed attempt leaves the flag as it was; any
                        // other status without an error, such as 200, falls to the failure branch.
                        mainManager?.requestManager?.isQaDevice = true
                    } else {
                        // Without an error the message carries only the status, e.g. 403 gives
                        // "Failed to register device  - Response code 403 ".
                        val errorMessage = StringBuilder("$FAILED_TO_REGISTER_DEVICE ")
                            .append(statusCode?.let { " - Response code $statusCode " } ?: "")
                            .toString()

                        mainManager?.logger?.e(errorMessage)
                        textMessage?.setText(COULD_NOT_REGISTER_YOUR_DEVICE)
                    }
                    setButtonsEnabled(true)
                }
            }).apply {
                // When no sender is available, nothing is sent and the result is "no server response".
                mainManager?.createQaDeviceRegistrationRequestSender()?.let {
                    // notifyResult is called after send returns, on the same background thread.
                    send(it)
                    notifyResult()
                } ?: notifyResult()
            }
        }
    }

}

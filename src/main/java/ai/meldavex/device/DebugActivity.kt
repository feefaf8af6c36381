/*
 * Shows a diagnostic screen of SDK state read through mainManager: the configured key, the package
 * name, the device id, the push token, three boolean flags, and three server and network status
 * rows that each have an icon and a text. onCreate looks up the views once and wires the click
 * listeners. onResume then calls updateDeviceInfo, so the values are read again each time the
 * screen comes back to the foreground. The same getters feed both the views and printDeviceInfo,
 * which builds the plain-text report handed to the share chooser. The companion's click handlers
 * take the activity as a parameter and call back into its private helpers.
 */
package ai.meldavex.device

import ai.meldavex.Grow
import ai.meldavex.grow.R
import ai.meldavex.mainManager
import android.annotation.SuppressLint
import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.res.ResourcesCompat
import java.text.DateFormat
import java.util.Date
import java.util.Locale

/**
 * Activity to display device info
 */
class DebugActivity : Activity() {
    /**
     * The views are nullable because findViewById returns null for an id missing from the layout,
     * and every later use goes through a safe call, so a missing view is simply skipped.
     */
    private var textGrowVersion: TextView? = null
    private var textApiKey: TextView? = null
    private var textBundleId: TextView? = null
    private var textDeviceId: TextView? = null
    private var textPushToken: TextView? = null
    private var textAnalyticsEnabled: TextView? = null
    private var textNotificationsEnabled: TextView? = null
    private var textQaDevice: TextView? = null
    private var textServerInfoAuthenticated: TextView? = null
    private var textServerInfoRequests: TextView? = null
    private var textServerInfoNetwork: TextView? = null
    private var iconServerInfoAuthenticated: ImageView? = null
    private var iconServerInfoRequests: ImageView? = null
    private var iconServerInfoNetwork: ImageView? = null

    /**
     * Set once in onCreate; while it is null, the copy actions do nothing and show no toast.
     */
    private var clipboardManager: ClipboardManager? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_debug)

        // Casting to a nullable type stores a null service result instead of throwing.
        clipboardManager = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?

        textGrowVersion = findViewById(R.id.text_grow_version)
        textServerInfoAuthenticated = findViewById(R.id.text_server_info_authenticated)
        textServerInfoRequests = findViewById(R.id.text_server_info_requests)
        textServerInfoNetwork = findViewById(R.id.text_server_info_network)
        iconServerInfoAuthenticated = findViewById(R.id.icon_authenticated)
        iconServerInfoRequests = findViewById(R.id.icon_requests)
        iconServerInfoNetwork = findViewById(R.id.icon_network)
        textApiKey = findViewById(R.id.text_api_key_value)
        textBundleId = findViewById(R.id.text_bundle_id_value)
        textDeviceId = findViewById(R.id.text_device_id_value)
        textPushToken = findViewById(R.id.text_push_token_value)
        textAnalyticsEnabled = findViewById(R.id.text_analytics_enabled_value)
        textNotificationsEnabled = findViewById(R.id.text_notifications_enabled_value)
        textQaDevice = findViewById(R.id.text_qa_device_value)


        val updateDeviceInfoButton: RelativeLayout? = findViewById(R.id.button_update_device_info)
        val shareDeviceInfoButton: RelativeLayout? = findViewById(R.id.button_share_device_info)
        val backToAppButton: TextView? = findViewById(R.id.button_back_to_app)
        // Read once at creation; if any link in the chain is null, the string template writes the
        // word null into the label.
        val applicationName = mainManager?.deviceInfoManager?.applicationName
        if (backToAppButton != null) {
            backToAppButton.text = "Back to $applicationName"
        }

        if (updateDeviceInfoButton != null) {
            // Each lambda captures the activity and passes it to a companion handler, which then
            // reaches the activity's private members.
            updateDeviceInfoButton.setOnClickListener { onUpdateDeviceInfoClick(this, it) }
        }
        if (shareDeviceInfoButton != null) {
            shareDeviceInfoButton.setOnClickListener { onShareDeviceInfoClick(this, it) }
        }
        if (backToAppButton != null) {
            backToAppButton.setOnClickListener { onRestartAppClick(it) }
        }



        val copyApiKeyButton: ImageButton? = findViewById(R.id.button_copy_api_key_to_clipboard)
        val copyBundleIdButton: ImageButton? = findViewById(R.id.button_copy_bundle_id_to_clipboard)
        val copyDeviceIdButton: ImageButton? = findViewById(R.id.button_copy_device_id_to_clipboard)
        val copyPushTokenButton: ImageButton? = findViewById(R.id.button_copy_push_token_to_clipboard)

        if (copyApiKeyButton != null) {
            copyApiKeyButton.setOnClickListener { onCopyApiKeyClick(this, it) }
        }
        if (copyBundleIdButton != null) {
            copyBundleIdButton.setOnClickListener { onCopyBundleIdClick(this, it) }
        }
        if (copyDeviceIdButton != null) {
            copyDeviceIdButton.setOnClickListener { onCopyDeviceIdClick(this, it) }
        }
        if (copyPushTokenButton != null) {
            copyPushTokenButton.setOnClickListener { onCopyPushTokenClick(this, it) }
        }
    }

    /**
     * Runs after onCreate and on every return to the screen, so values that changed while it was
     * hidden are shown.
     */
    override fun onResume() {
        super.onResume()
        updateDeviceInfo()
    }

    /**
     * For the three boolean rows, a null value skips updateBooleanState entirely, so the view
     * keeps whatever text and background it had before.
     */
    private fun updateDeviceInfo() {
        textGrowVersion?.text = getGrowVersion()
        updateServerInfo()
        textApiKey?.text = getApiKey()
        textBundleId?.text = getBundleId()
        textDeviceId?.text = getGrowDeviceId()
        textPushToken?.text = getPushToken()
        textAnalyticsEnabled?.let { view -> getAnalyticsEnabled()?.apply { updateBooleanState(view, this) } }
        textNotificationsEnabled?.let { view -> getNotificationsEnabled()?.apply { updateBooleanState(view, this) } }
        textQaDevice?.let { view -> isQaDevice()?.apply { updateBooleanState(view, this) } }
    }

    /**
     * The background marks the state as valid or invalid, and the text turns true into True and
     * false into False, using Locale.ROOT so that the device language cannot change the capital
     * letter.
     */
    @SuppressLint("SetTextI18n")
    private fun updateBooleanState(view: TextView, state: Boolean) {
        view.background = ResourcesCompat.getDrawable(
            resources,
            if (state) R.drawable.rounded_background_valid else R.drawable.rounded_background_invalid,
            null
        )
        view.text = state.toString().replaceFirstChar { chr ->
            chr.uppercase(Locale.ROOT)
        }
    }

    /**
     * The request and network rows are made visible again when initialized, because an earlier
     * pass made before initialization may have hidden them with GONE.
     */
    private fun updateServerInfo() {
        if (Grow.isInitialized) {
            textServerInfoAuthenticated?.text = getAuthentication()
            iconServerInfoAuthenticated?.setImageResource(getAuthenticationStatusIcon())
            textServerInfoRequests?.text = getRequestsAllowed()
            textServerInfoRequests?.visibility = View.VISIBLE
            iconServerInfoRequests?.setImageResource(getRequestsAuthorizationStatusIcon())
            iconServerInfoRequests?.visibility = View.VISIBLE
            textServerInfoNetwork?.text = getNetworkConnection()
            textServerInfoNetwork?.visibility = View.VISIBLE
            iconServerInfoNetwork?.setImageResource(getNetworkStatusIcon())
            iconServerInfoNetwork?.visibility = View.VISIBLE
        } else {
            textServerInfoAuthenticated?.text = "Not initialized"
            iconServerInfoAuthenticated?.setImageResource(R.drawable.ic_circle_error)
            textServerInfoRequests?.visibility = View.GONE
            iconServerInfoRequests?.visibility = View.GONE
            textServerInfoNetwork?.visibility = View.GONE
            iconServerInfoNetwork?.visibility = View.GONE
        }
    }

    /**
     * trimIndent strips the indentation common to all lines, including the lines inserted from
     * printServerInfo, and a null value prints as the word null.
     */
    private fun printDeviceInfo(): String {
        return """
            ${getGrowVersion()}
            
            ---------------${printServerInfo()}---------------
            
            API Key:
            ${getApiKey()}
            
            Bundle ID:
            ${getBundleId()}
            
            Device ID:
            ${getGrowDeviceId()}
            
            Push Token:
            ${getPushToken()}
            
            Analytics Enabled:
            ${getAnalyticsEnabled()}
            
            Notifications Enabled:
            ${getNotificationsEnabled()}
            
            QA Device:
            ${isQaDevice()}
            """.trimIndent()
    }

    // Left indented on purpose: the whole text is trimmed in printDeviceInfo
    private fun printServerInfo(): String {
        // The leading and trailing line breaks of these raw strings put the status lines on their
        // own lines between the two dash rows.
        if (!Grow.isInitialized) return """
            ❌ Not initialized
            """
        return """
            ${getAuthenticationStatusText()} ${getAuthentication()}
            ${getRequestsAuthorizationStatusText()} ${getRequestsAllowed()}
            ${getNetworkStatusText()} ${getNetworkConnection()}
            """
    }

    /**
     * A missing configuration timestamp is treated as never authenticated; otherwise the timestamp
     * is formatted by printDate.
     */
    private fun getAuthentication(): String {
        val lastUpdatedAt = getAuthenticationDate()
        return if (lastUpdatedAt != null) {
            "Authenticated with server on " + printDate(
                lastUpdatedAt
            )
        } else "Not authenticated with server"
    }

    /**
     * Uses the same null test as getAuthentication, so the icon, the text and the emoji in the
     * report agree.
     */
    private fun getAuthenticationStatusIcon(): Int {
        return if (getAuthenticationDate() == null) R.drawable.ic_circle_error else R.drawable.ic_circle_check
    }

    private fun getAuthenticationStatusText(): String {
        return if (getAuthenticationDate() == null) KO else OK
    }

    /**
     * Example: a block date 2 hours ahead gives 7,200,000 ms, under one day, so the exact date is
     * shown; a date 3 days ahead gives only "Cannot send requests"; a null date, a past date or
     * the current instant gives "Can send requests", because before is false for equal times.
     */
    private fun getRequestsAllowed(): String {

        val cannotSendRequestsUntilDate = getRequestsAuthorizationDate()
        if (cannotSendRequestsUntilDate != null) {
            val now = Date()
            if (now.before(cannotSendRequestsUntilDate)) {
                return if (cannotSendRequestsUntilDate.time - now.time < ONE_DAY_IN_MILLISECONDS) "Cannot send requests until " + printDate(
                    cannotSendRequestsUntilDate
                ) else "Cannot send requests"
            }
        }
        return "Can send requests"
    }

    /**
     * Shows the error icon only while the current time is strictly before the block date; a null
     * date counts as allowed.
     */
    private fun getRequestsAuthorizationStatusIcon(): Int {
        val cannotSendRequestsUntilDate = getRequestsAuthorizationDate()
        return if (cannotSendRequestsUntilDate != null) {
            val now = Date()
            if (now.before(cannotSendRequestsUntilDate)) R.drawable.ic_circle_error else R.drawable.ic_circle_check
        } else R.drawable.ic_circle_check
    }

    /**
     * Uses the same rule as the icon and picks the emoji for the shared report.
     */
    private fun getRequestsAuthorizationStatusText(): String {
        val cannotSendRequestsUntilDate = getRequestsAuthorizationDate()
        return if (cannotSendRequestsUntilDate != null) {
            val now = Date()
            if (now.before(cannotSendRequestsUntilDate)) KO else OK
        } else OK
    }

    /**
     * This and the two functions below each query isNetworkConnected separately; a missing monitor
     * counts as disconnected.
     */
    private fun getNetworkConnection(): String {
        return if (isNetworkConnected()) "Connected to network" else "Not connected to network"
    }

    private fun getNetworkStatusIcon(): Int {
        return if (isNetworkConnected()) R.drawable.ic_circle_check else R.drawable.ic_circle_error
    }

    private fun getNetworkStatusText(): String {
        return if (isNetworkConnected()) OK else KO
    }

    /**
     * The label becomes the ClipData description, and the toast appears only after the clip has
     * been set.
     */
    private fun copyTextToClipboard(text: String, label: String, toastText: String) {
        clipboardManager?.apply {
            setPrimaryClip(ClipData.newPlainText(label, text))
            Toast.makeText(this@DebugActivity, toastText, Toast.LENGTH_SHORT).show()
        }
    }

    private fun getGrowVersion(): String {
        return "Grow SDK v1.3.3"
    }

    /**
     * Each getter from here on walks mainManager's chain with safe calls, so any missing link
     * yields null instead of throwing.
     */
    private fun getApiKey(): String? {
        return mainManager?.configuration?.apiKey
    }

    /**
     * The host application's package name, never null, so the bundle id can always be copied.
     */
    private fun getBundleId(): String {
        return packageName
    }

    private fun getGrowDeviceId(): String? {
        return mainManager?.deviceId
    }

    private fun getPushToken(): String? {
        return mainManager?.deviceInfoManager?.defaultsManager?.pushToken
    }

    private fun getAnalyticsEnabled(): Boolean? {
        return mainManager?.deviceInfoManager?.analyticsEnabled
    }

    private fun getNotificationsEnabled(): Boolean? {
        return mainManager?.deviceInfoManager?.notificationsAllowed
    }

    private fun isQaDevice(): Boolean? {
        return mainManager?.requestManager?.isQaDevice
    }

    /**
     * The time of the last configuration update serves as the only evidence of authentication.
     */
    private fun getAuthenticationDate(): Date? {
        return mainManager?.requestManager?.configurationLastUpdatedAt
    }

    /**
     * Requests count as blocked until this instant; null means no block is recorded.
     */
    private fun getRequestsAuthorizationDate(): Date? {
        return mainManager?.requestManager?.requestAllowedFrom
    }

    private fun isNetworkConnected(): Boolean {
        // The Elvis fallback turns a missing manager or monitor into false, the not-connected
        // state.
        return mainManager?.networkStateMonitor?.isConnected ?: false
    }

    private fun printDate(date: Date): String {

        // A short date with a medium time, fixed to Locale.US so the layout does not follow the
        // device language; the default time zone still applies.
        return DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM, Locale.US)
            .format(date)
    }

    companion object {
        private const val OK = "✅"
        private const val KO = "❌"
        /**
         * 24 × 60 × 60 × 1000 = 86,400,000; blocks shorter than this show their end date, and
         * longer ones do not.
         */
        private const val ONE_DAY_IN_MILLISECONDS = 86_400_000L

        /**
         * Reads every value again, then confirms with a toast from the clicked view's context.
         */
        @JvmStatic
        private fun onUpdateDeviceInfoClick(activity: DebugActivity, view: View) {
            activity.updateDeviceInfo()
            Toast.makeText(view.context, "Device info updated", Toast.LENGTH_SHORT).show()
        }

        /**
         * Starts the package's launcher activity; CLEAR_TASK, which needs NEW_TASK, removes the
         * existing task, this screen included, so the app opens fresh. If the package has no
         * launch intent, nothing happens.
         */
        @JvmStatic
        fun onRestartAppClick(view: View) {
            val ctx = view.context
            val launchIntent = ctx.packageManager.getLaunchIntentForPackage(
                ctx.packageName
            )
            if (launchIntent != null) {
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                ctx.startActivity(launchIntent)
            }

        }

        /**
         * This and the next two copy handlers copy nothing and show no toast when the value is
         * null.
         */
        @JvmStatic
        private fun onCopyApiKeyClick(activity: DebugActivity, view: View) {
            activity.getApiKey()?.apply {
                activity.copyTextToClipboard(this, "Grow API Key", "API Key copied to Clipboard")
            }
        }

        @JvmStatic
        private fun onCopyBundleIdClick(activity: DebugActivity, view: View) {
            activity.apply {
                copyTextToClipboard(this.getBundleId(), "Grow Bundle ID", "Bundle ID copied to Clipboard")
            }
        }

        @JvmStatic
        private fun onCopyDeviceIdClick(activity: DebugActivity, view: View) {
            activity.getGrowDeviceId()?.apply {
                activity.copyTextToClipboard(this, "Grow Device ID", "Device ID copied to Clipboard")
            }
        }

        @JvmStatic
        private fun onCopyPushTokenClick(activity: DebugActivity, view: View) {
            activity.getPushToken()?.apply {
                activity.copyTextToClipboard(this, "Grow Push Token", "Push Token copied to Clipboard")
            }
        }

        /**
         * The report is built at click time, so it holds current values; the chooser with a null
         * title lets the user pick any app that accepts text/plain.
         */
        @JvmStatic
        private fun onShareDeviceInfoClick(activity: DebugActivity, view: View) {
            val sendIntent: Intent = Intent().apply {
                action = Intent.ACTION_SEND
                putExtra(Intent.EXTRA_TEXT, activity.printDeviceInfo())
                type = "text/plain"
            }
            val shareIntent = Intent.createChooser(sendIntent, null)
            activity.startActivity(shareIntent)
        }
    }
}

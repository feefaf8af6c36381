/*
 * Gates, schedules and sends the SDK's network requests. Each public send method first checks
 * connectivity and any server-imposed back-off time. It then resolves the server domain through
 * getConfiguration, which reuses a domain cached for up to four hours or fetches a fresh
 * configuration on the protocol thread. Finally it builds a typed request and posts it to one of
 * two HandlerThreads chosen by request type. All persistent state lives in SharedPreferences
 * behind synchronized accessors, and processRequest stores any back-off a request returns and
 * drops all pending work when one is set; shutdown stops both threads.
 */
package ai.meldavex.network

import ai.meldavex.Configuration
import ai.meldavex.attribute.Attribute
import ai.meldavex.campaign.Campaign
import ai.meldavex.device.DeviceInfo
import ai.meldavex.event.Event
import ai.meldavex.util.BlacklistManager
import ai.meldavex.util.Logger
import ai.meldavex.util.NetworkStateMonitor
import android.content.Context
import android.content.SharedPreferences
import android.os.Handler
import android.os.HandlerThread
import android.util.DisplayMetrics
import android.view.WindowManager
import java.io.File
import java.util.Date
import java.util.Locale
import org.json.JSONException

internal open class RequestManager(
    configuration: Configuration,
    private val sharedPreferences: SharedPreferences? = null,
    var blacklistManager: BlacklistManager? = null,
    private val requestSender: RequestSender,
    logger: Logger? = null,
    private val context: Context? = null
) {
    /**
     * Protocol requests and configuration fetches share this handler's single thread, so they run
     * one at a time in posting order.
     */
    private val handlerProtocol: Handler
    /**
     * Download requests run on their own thread, so a slow download never holds up protocol
     * requests.
     */
    private val handlerDownload: Handler
    private val isTestModeEnabled: Boolean

    /**
     * A property initializer stores the constructor value straight into the backing field without
     * running this setter, so requestSender receives a logger only on later assignments.
     */
    var logger: Logger? = logger
        set(value) {
            field = value
            requestSender.logger = value
        }

    var networkStateMonitor: NetworkStateMonitor? = null
        set(value) {
            // Forwards the monitor so the sender and this class judge connectivity from the same
            // object.
            field = value
            requestSender.networkStateMonitor = value
        }

    /**
     * Each access goes to SharedPreferences with no in-memory copy; without preferences reads
     * return null and writes do nothing.
     */
    private var configurationDomain: String?
        @Synchronized get() = sharedPreferences?.getString(KEY_CONFIGURATION_DOMAIN, null)
        @Synchronized set(value) {
            // apply() updates the in-memory preferences at once and writes to disk in the
            // background, so a read right after sees the new value.
            sharedPreferences?.edit()?.putString(KEY_CONFIGURATION_DOMAIN, value)?.apply()
        }

    private var urlProtocol: String?
        @Synchronized get() = sharedPreferences?.getString(KEY_URL_PROTOCOL, null)
        @Synchronized set(value) {
            sharedPreferences?.edit()?.putString(KEY_URL_PROTOCOL, value)?.apply()
        }

    private var serverDomain: String?
        @Synchronized get() = sharedPreferences?.getString(KEY_DOMAIN, null)
        @Synchronized set(value) {
            sharedPreferences?.edit()?.putString(KEY_DOMAIN, value)?.apply()
        }

    /**
     * The contains check keeps an unset time apart from a stored epoch value of 0, which getLong's
     * default could not do.
     */
    var configurationLastUpdatedAt: Date?
        @Synchronized get() = sharedPreferences?.let {
            if (it.contains(KEY_CONFIGURATION_LAST_UPDATED_AT)) {
                Date(it.getLong(KEY_CONFIGURATION_LAST_UPDATED_AT, 0))
            } else {
                null
            }
        }
        @Synchronized private set(value) {
            // Both putLong and remove return the Editor, so run yields the same editor in either
            // branch and a single apply() commits it.
            sharedPreferences?.edit()?.run {
                value?.let { putLong(KEY_CONFIGURATION_LAST_UPDATED_AT, it.time) }
                    ?: remove(KEY_CONFIGURATION_LAST_UPDATED_AT)
            }?.apply()
        }

    var requestAllowedFrom: Date?
        @Synchronized get() = sharedPreferences?.let {
            if (it.contains(KEY_REQUEST_ALLOWED_FROM)) {
                Date(it.getLong(KEY_REQUEST_ALLOWED_FROM, 0))
            } else {
                null
            }
        }
        @Synchronized private set(value) {
            sharedPreferences?.edit()?.run {
                value?.let { putLong(KEY_REQUEST_ALLOWED_FROM, it.time) }
                    ?: remove(KEY_REQUEST_ALLOWED_FROM)
            }?.apply()
        }

    /**
     * Falls back to 120 both when the key has never been written and when no preferences were
     * given.
     */
    var appLaunchTimeOut: Int
        @Synchronized get() = sharedPreferences?.getInt(KEY_APP_LAUNCH_TIME_OUT, DEFAULT_APP_LAUNCH_TIME_OUT) ?: DEFAULT_APP_LAUNCH_TIME_OUT
        @Synchronized set(value) {
            sharedPreferences?.edit()?.putInt(KEY_APP_LAUNCH_TIME_OUT, value)?.apply()
        }

    init {
        // Both threads start here and are never restarted, so once shutdown quits them this
        // instance cannot send again.
        val threadProtocol = HandlerThread("GrowRequestProtocolThread").apply { start() }
        handlerProtocol = Handler(threadProtocol.looper)
        val threadDownload = HandlerThread("GrowRequestDownloadThread").apply { start() }
        handlerDownload = Handler(threadDownload.looper)
        isTestModeEnabled = configuration.isTestModeEnabled ?: false

        // A change of configuration endpoint makes every cached server value stale, so the domain,
        // timestamps, back-off and timeout are reset together. On a first run the stored values
        // are null, so any non-null configured value triggers this reset.
        if (configurationDomain != configuration.configurationDomain || urlProtocol != configuration.urlProtocol) {
            configurationDomain = configuration.configurationDomain
            urlProtocol = configuration.urlProtocol
            serverDomain = null
            configurationLastUpdatedAt = null
            requestAllowedFrom = null
            appLaunchTimeOut = DEFAULT_APP_LAUNCH_TIME_OUT
        }
        // Pushes the persisted QA flag to the sender before any request can be queued.
        requestSender.setIsQaDevice(isQaDevice)
    }

    /**
     * Three-letter ISO 639-2 code from the default locale, for example "eng" for English.
     */
    private val language: String
        get() = Locale.getDefault().isO3Language

    /**
     * Returns the configuration domain only within DELAY_CONFIGURATION_LIFETIME of the last
     * update. For example, an update at 10:00 stays valid until just before 14:00. If no update
     * was ever recorded the result is null, which forces a fetch.
     */
    private fun checkConfigurationDomain(): String? = configurationDomain?.let { domain ->
        configurationLastUpdatedAt?.let { date ->
            val deadline = Date(date.time + DELAY_CONFIGURATION_LIFETIME)
            if (Date().before(deadline)) {
                domain
            } else {
                null
            }
        }
    }

    /**
     * Connectivity is checked before the back-off, and a null monitor counts as connected. The
     * back-off blocks requests only while the current time is strictly before requestAllowedFrom.
     */
    private fun checkRequestAuthorizationError(): String? {
        networkStateMonitor?.takeIf { !it.isConnected }?.let {
            return ERROR_NO_INTERNET_CONNECTION
        }
        requestAllowedFrom?.let {
            if (Date().before(it)) return ERROR_REQUEST_NOT_ALLOWED
        }
        return null
    }

    /**
     * A cached server domain is used only while the configuration is still fresh, so both expire
     * together.
     */
    private fun checkServerDomain(): String? = serverDomain?.takeIf { checkConfigurationDomain() != null }

    private fun clearRequestQueues() {
        // Drops every runnable still waiting in both queues; a request already running on either
        // thread completes.
        handlerDownload.removeCallbacksAndMessages(null)
        handlerProtocol.removeCallbacksAndMessages(null)
    }

    private fun enqueueSendRequest(request: Request) {
        // The when is exhaustive over the two request types, so adding a type forces a choice of
        // thread here.
        val handler = when (request.type) {
            Request.Type.PROTOCOL -> handlerProtocol
            Request.Type.DOWNLOAD -> handlerDownload
        }
        // processRequest runs later on the chosen thread, not on the caller's.
        handler.post { processRequest(request, requestSender) }
    }

    internal var isQaDevice: Boolean
        /**
         * A missing key reads as false.
         */
        @Synchronized get() = sharedPreferences?.let {
            if (it.contains(KEY_IS_QA_DEVICE)) {
                it.getBoolean(KEY_IS_QA_DEVICE, false)
            } else {
                null
            }
        } ?: false
        @Synchronized set(value) {
            // The sender is updated before the value is persisted, so it sees the new flag even if
            // preferences are absent.
            requestSender.setIsQaDevice(value)
            sharedPreferences?.edit()?.putBoolean(KEY_IS_QA_DEVICE, value)?.apply()
        }

    private fun processRequest(request: Request, requestSender: RequestSender) {
        // requestAllowedFrom is read only after send returns, so it reflects this request's
        // response.
        request.send(requestSender)
        val requestAllowedFrom = request.requestAllowedFrom
        // Always stored, even when null, so a request that returns no back-off also clears an
        // earlier one.
        this.requestAllowedFrom = requestAllowedFrom
        // A back-off empties both queues, so requests waiting on either thread are discarded
        // without their results being reported.
        requestAllowedFrom?.let { clearRequestQueues() }
        // Results are reported only after the back-off is saved, so a callback that sends a new
        // request already sees it.
        request.notifyResult()
    }

    companion object {
        /**
         * 4 × 60 × 60 × 1000 = 14,400,000 ms.
         */
        const val DELAY_CONFIGURATION_LIFETIME = 4 * 60 * 60 * 1000L // 4 hours
        const val DEFAULT_APP_LAUNCH_TIME_OUT = 120

        const val KEY_APP_LAUNCH_TIME_OUT = "appLaunchTimeOut"
        const val KEY_CONFIGURATION_DOMAIN = "configurationDomain"
        const val KEY_CONFIGURATION_LAST_UPDATED_AT = "configurationLastUpdatedAt"
        const val KEY_DEVICE_ID = "deviceId"
        const val KEY_DOMAIN = "domain"
        const val KEY_IS_QA_DEVICE = "isQaDevice"
        const val KEY_REQUEST_ALLOWED_FROM = "requestAllowedFrom"
        const val KEY_URL_PROTOCOL = "urlProtocol"

        /**
         * Callers receive these texts as error strings; configuration failures get this prefix
         * followed by the underlying reason.
         */
        const val ERROR_FAILED_TO_RETRIEVE_CONFIGURATION = "failed to retrieve configuration"
        const val ERROR_INTERNAL_SERVER_ERROR = "internal server error"
        const val ERROR_NO_INTERNET_CONNECTION = "no internet connection"
        const val ERROR_NO_SERVER_RESPONSE = "no server response"
        const val ERROR_REQUEST_NOT_ALLOWED = "request not allowed"
    }

    /* -------------------------------------------------------------------------------------------
     * [Device Info Request]
     * ----------------------------------------------------------------------------------------- */

    open fun sendDeviceInfoAsync(
        deviceInfo: DeviceInfo,
        callback: (Boolean, String?) -> Unit
    ) = checkRequestAuthorizationError()?.let {
        // An authorization error is reported synchronously on the caller's thread. Because
        // callback returns non-null Unit, the elvis branch and its configuration lookup are
        // skipped.
        callback(false, it)
    } ?: getConfiguration { serverDomain, configurationError ->
        val urlProtocol = urlProtocol
        // The protocol is re-read here because this lambda may run later on the protocol thread,
        // after a configuration fetch.
        if (configurationError != null) {
            callback(false, "$ERROR_FAILED_TO_RETRIEVE_CONFIGURATION, $configurationError")
        } else if (serverDomain == null || urlProtocol == null) {
            callback(false, ERROR_FAILED_TO_RETRIEVE_CONFIGURATION)
        } else {
            val deviceInfoRequest = DeviceInfoRequest(
                domain = serverDomain,
                protocol = urlProtocol,
                deviceInfo = deviceInfo,
                skipPrefix = isTestModeEnabled,
                completion = callback
            )
            // The callback is handed to the request and invoked by it once the send completes.
            enqueueSendRequest(deviceInfoRequest)
        }
    }

    /* -------------------------------------------------------------------------------------------
     * [Configuration request]
     * ----------------------------------------------------------------------------------------- */

    fun getConfiguration(callback: (String?, String?) -> Unit) {
        // Fast path: a fresh cached domain is returned synchronously on the caller's thread
        // without posting anything.
        checkServerDomain()?.let {
            callback(it, null)
            return
        }
        configurationDomain?.let { urlDomain ->
            urlProtocol?.let { urlProtocol ->
                handlerProtocol.post {
                    // Checked again on the protocol thread because a fetch queued earlier may have
                    // filled the cache while this one waited, which avoids a duplicate fetch.
                    checkServerDomain()?.let {
                        callback(it, null)
                        return@post
                    }

                    // Only the trailing lambda handles the response; it runs when processRequest
                    // calls notifyResult.
                    val request = ConfigurationRequest(
                        domain = urlDomain,
                        protocol = urlProtocol
                    ) { configuration, errorString ->
                        when {
                            errorString != null -> callback(null, errorString)
                            configuration == null -> callback(null, "no configuration response")
                            else -> {
                                try {
                                    // getString throws when the domain key is missing, which sends
                                    // control to the outer catch and its parse error.
                                    val serverDomain = configuration.getString(KEY_DOMAIN)
                                    // Only the key's presence marks a QA device; its value is
                                    // never read.
                                    val isQaDevice = configuration.has(KEY_IS_QA_DEVICE)
                                    this.serverDomain = serverDomain
                                    this.isQaDevice = isQaDevice
                                    // Stamping the time starts the four-hour window that
                                    // checkConfigurationDomain and checkServerDomain honour.
                                    configurationLastUpdatedAt = Date()
                                    blacklistManager?.updateAndSave(configuration)
                                    // A separate try keeps a non-integer timeout from failing the
                                    // whole configuration. The stored timeout is left unchanged
                                    // and the log shows the default instead.
                                    val appLaunchTimeOut = if (configuration.has(KEY_APP_LAUNCH_TIME_OUT)) {
                                        try {
                                            configuration.getInt(KEY_APP_LAUNCH_TIME_OUT).also { this.appLaunchTimeOut = it }
                                        } catch (e: JSONException) {
                                            logger?.e("$KEY_APP_LAUNCH_TIME_OUT should be an integer")
                                            null
                                        }
                                    } else {
                                        null
                                    }
                                    // The domain is returned before the summary is logged.
                                    callback(serverDomain, null)
                                    logger?.d(
                                        """
                            -----------------------------------------------------
                            [Server Configuration]
                            Domain: $serverDomain
                            Is QA device: $isQaDevice
                            App launch time out: ${appLaunchTimeOut ?: DEFAULT_APP_LAUNCH_TIME_OUT}s
                            -----------------------------------------------------
                        """.trimIndent()
                                    )
                                } catch (e: Throwable) {
                                    // Catches any failure in the block above. Values already saved
                                    // before the failure stay persisted.
                                    callback(null, "unable to parse configuration response")
                                }
                            }
                        }
                    }
                    // Runs synchronously inside this runnable, so protocol requests queued after
                    // it wait until the configuration result is handled. Any back-off it returns
                    // is stored as for other requests.
                    processRequest(request, requestSender)
                }
            } ?: callback(null, "no url protocol defined")
        } ?: callback(null, "no configuration domain defined")
    }

    /* -------------------------------------------------------------------------------------------
     * [Campaign Assets Request]
     * ----------------------------------------------------------------------------------------- */

    open fun getCampaignAssets(
        messageId: String,
        callback: (File?, String?) -> Unit
    ) = checkRequestAuthorizationError()?.let {
        callback(null, it)
    } ?: getConfiguration { serverDomain, configurationError ->
        val urlProtocol = urlProtocol
        // Only the failure branches produce a message. The success branch queues the request and
        // returns from the lambda, so the shared callback below is never reached.
        val errorMessage = when {
            configurationError != null -> {
                "$ERROR_FAILED_TO_RETRIEVE_CONFIGURATION, $configurationError"
            }
            serverDomain == null || urlProtocol == null -> {
                ERROR_FAILED_TO_RETRIEVE_CONFIGURATION
            }
            else -> {
                logger?.d("Getting campaign assets for $messageId")
                // screenDensity and language are read when the request is built, on whichever
                // thread runs this lambda.
                val request = CampaignAssetsRequest(
                    messageId = messageId,
                    domain = serverDomain,
                    protocol = urlProtocol,
                    screenDensity = screenDensity,
                    language = language,
                    skipPrefix = isTestModeEnabled,
                    completion = callback
                )
                enqueueSendRequest(request)
                return@getConfiguration
            }
        }
        // Reached only with a configuration error, a missing domain or a missing protocol.
        callback(null, errorMessage)
    }

    /* -------------------------------------------------------------------------------------------
     * [Campaigns Request]
     * ----------------------------------------------------------------------------------------- */

    open fun getCampaigns(callback: (List<Campaign>?, String?) -> Unit) = checkRequestAuthorizationError()?.let {
        // Unlike the attribute and event senders, failures here deliver a null list.
        callback(null, it)
    } ?: getConfiguration { serverDomain, configurationError ->
        val urlProtocol = urlProtocol
        val errorMessage = when {
            configurationError != null -> {
                "$ERROR_FAILED_TO_RETRIEVE_CONFIGURATION, $configurationError"
            }
            serverDomain == null || urlProtocol == null -> {
                ERROR_FAILED_TO_RETRIEVE_CONFIGURATION
            }
            else -> {
                logger?.d("Getting campaigns")
                // This is the only request type here that receives the logger.
                val request = CampaignsRequest(
                    domain = serverDomain,
                    protocol = urlProtocol,
                    screenDensity = screenDensity,
                    language = language,
                    skipPrefix = isTestModeEnabled,
                    completion = callback,
                    logger = logger
                )
                // Queued by request type, so the thread it runs on follows Request.type.
                enqueueSendRequest(request)
                return@getConfiguration
            }
        }
        callback(null, errorMessage)
    }

    /* -------------------------------------------------------------------------------------------
     * [Attribute Request]
     * ----------------------------------------------------------------------------------------- */

    open fun sendAttributesAsync(
        attributes: List<Attribute>,
        callback: (List<Attribute>?, String?) -> Unit
    ) = checkRequestAuthorizationError()?.let {
        // Failures deliver an empty list rather than null.
        callback(emptyList(), it)
    } ?: getConfiguration { serverDomain, configurationError ->
        val urlProtocol = urlProtocol
        val errorMessage = when {
            configurationError != null -> {
                "$ERROR_FAILED_TO_RETRIEVE_CONFIGURATION, $configurationError"
            }
            serverDomain == null || urlProtocol == null -> {
                ERROR_FAILED_TO_RETRIEVE_CONFIGURATION
            }
            else -> {
                val attributeRequest = AttributeRequest(
                    domain = serverDomain,
                    protocol = urlProtocol,
                    skipPrefix = isTestModeEnabled,
                    completion = callback
                )
                // any stops at the first add that returns false, so later items are never offered
                // and its result is discarded. For example, with five attributes and a refusal on
                // the third, the fourth and fifth are not added.
                attributes.any { !attributeRequest.add(it) }
                enqueueSendRequest(attributeRequest)
                return@getConfiguration
            }
        }
        // Same empty-list convention as the early authorization failure.
        callback(emptyList(), errorMessage)
    }

    /* -------------------------------------------------------------------------------------------
     * [Common Event Request]
     * ----------------------------------------------------------------------------------------- */

    open fun sendEventsAsync(
        events: List<Event>,
        callback: (List<Event>?, String?) -> Unit
    ) = checkRequestAuthorizationError()?.let {
        callback(emptyList(), it)
    } ?: getConfiguration { serverDomain, configurationError ->
        val urlProtocol = urlProtocol
        val errorMessage = when {
            configurationError != null -> {
                "$ERROR_FAILED_TO_RETRIEVE_CONFIGURATION, $configurationError"
            }
            serverDomain == null || urlProtocol == null -> {
                ERROR_FAILED_TO_RETRIEVE_CONFIGURATION
            }
            else -> {
                val eventRequest = EventRequest(
                    domain = serverDomain,
                    protocol = urlProtocol,
                    skipPrefix = isTestModeEnabled,
                    completion = callback
                )
                // Same early stop as for attributes: items after the first refused add are
                // dropped.
                events.any { !eventRequest.add(it) }
                enqueueSendRequest(eventRequest)
                return@getConfiguration
            }
        }
        // Every error path here delivers an empty list.
        callback(emptyList(), errorMessage)
    }

    /* -------------------------------------------------------------------------------------------
     * [Campaign Event Request]
     * ----------------------------------------------------------------------------------------- */

    open fun sendCampaignEventsAsync(
        events: List<Event>,
        callback: (List<Event>?, String?) -> Unit
    ) = checkRequestAuthorizationError()?.let {
        callback(emptyList(), it)
    } ?: getConfiguration { serverDomain, configurationError ->
        val urlProtocol = urlProtocol
        val errorMessage = when {
            configurationError != null -> {
                "$ERROR_FAILED_TO_RETRIEVE_CONFIGURATION, $configurationError"
            }
            serverDomain == null || urlProtocol == null -> {
                ERROR_FAILED_TO_RETRIEVE_CONFIGURATION
            }
            else-> {
                val eventRequest = CampaignEventRequest(
                    domain = serverDomain,
                    protocol = urlProtocol,
                    skipPrefix = isTestModeEnabled,
                    completion = callback
                )
                // Items after the first refused add are not included in the request.
                events.any { !eventRequest.add(it) }
                enqueueSendRequest(eventRequest)
                return@getConfiguration
            }
        }
        // Reached only when the configuration lookup or protocol fails.
        callback(emptyList(), errorMessage)
    }

    /* -------------------------------------------------------------------------------------------
     * [Common]
     * ----------------------------------------------------------------------------------------- */

    fun shutdown() {
        // Posted at the front of the protocol queue, so it runs after any protocol request already
        // in progress but before those still waiting.
        handlerProtocol.postAtFrontOfQueue {
            // Assigning through the setters also clears the sender's monitor and logger.
            networkStateMonitor = null
            logger = null
            blacklistManager = null
            clearRequestQueues()
            // Quitting discards any messages still queued on each looper. The download thread
            // finishes its current message before stopping.
            handlerProtocol.looper.quit()
            handlerDownload.looper.quit()
        }
    }

    /**
     * Succeeds, with a null message, once a server domain can be resolved. getConfiguration itself
     * fails when no protocol is stored, so the protocol needs no check here.
     */
    fun initialize(callback: (String?) -> Unit) = checkRequestAuthorizationError()?.let {
        callback(it)
    } ?: getConfiguration { serverDomain, configurationError ->
        val errorMessage = when {
            configurationError != null -> {
                "$ERROR_FAILED_TO_RETRIEVE_CONFIGURATION, $configurationError"
            }
            serverDomain == null -> {
                ERROR_FAILED_TO_RETRIEVE_CONFIGURATION
            }
            else -> {
                null
            }
        }
        callback(errorMessage)
    }

    // Groups the display density into the density code sent with campaign requests
    private val screenDensity: Int
        get() {
            val metrics = DisplayMetrics()
            // Without a context or window manager the code falls back to 3.
            val windowManager = context?.getSystemService(Context.WINDOW_SERVICE) as WindowManager? ?: return 3
            windowManager.defaultDisplay.getMetrics(metrics)
            // Only exact density constants match: 240 dpi gives 2 and 480 dpi gives 1, while an
            // in-between value such as 420 dpi falls through to 3.
            return when (metrics.densityDpi) {
                DisplayMetrics.DENSITY_LOW, DisplayMetrics.DENSITY_DEFAULT, DisplayMetrics.DENSITY_HIGH -> 2
                DisplayMetrics.DENSITY_XHIGH, DisplayMetrics.DENSITY_XXHIGH, DisplayMetrics.DENSITY_XXXHIGH -> 1
                else -> 3
            }
        }
}

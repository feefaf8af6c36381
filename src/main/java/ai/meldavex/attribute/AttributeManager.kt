/*
 * Validates user attribute key/value pairs, stores each accepted one and sends them to the server
 * in batches on one background handler thread. An accepted attribute is checked against an
 * in-memory cache, appended to a JSON buffer file in app storage and mirrored into
 * SharedPreferences, which also tells the local trigger manager about changed values. A send runs
 * timeWindow ms after scheduling. It reads the buffer, drops blacklisted entries and sends the
 * rest through the request manager. On success it deletes the sent entries and posts the next
 * send. The cache, buffer file and isSendAttributesScheduled are touched only from work posted to
 * the handler, so those steps run one at a time.
 */
package ai.meldavex.attribute

import ai.meldavex.campaign.LocalTriggerManager
import ai.meldavex.device.DeviceInfoManager
import ai.meldavex.device.analyticsEnabled
import ai.meldavex.device.userId
import ai.meldavex.network.RequestManager
import ai.meldavex.util.BlacklistManager
import ai.meldavex.util.LocalStorage
import ai.meldavex.util.Logger
import android.content.Context
import android.content.SharedPreferences
import android.os.Handler
import android.os.HandlerThread
import java.io.FileNotFoundException
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Collections
import java.util.Date
import java.util.Locale
import org.json.JSONException
import org.json.JSONObject

/**
 * timeWindow is the delay in milliseconds before each send, 10 seconds by default.
 */
internal open class AttributeManager(
    private val timeWindow: Long = 10000,
    private val sharedPreferences: SharedPreferences? = null,
    var requestManager: RequestManager? = null,
    var blacklistManager: BlacklistManager? = null,
    var deviceInfoManager: DeviceInfoManager? = null,
    var localTriggerManager: LocalTriggerManager? = null,
    var logger: Logger? = null,
    private val context: Context? = null,
) {
    /**
     * All buffer, cache and flag work is posted here, which keeps file read-modify-write cycles
     * from overlapping.
     */
    private val handler: Handler
    /**
     * Keyed by uniqueKey and empty at start, so the first save of each key after a restart always
     * writes through.
     */
    private val cache = mutableMapOf<String, Attribute>()
    /**
     * True while a send chain is pending. It is cleared when a send finds the buffer empty or the
     * request fails, so the next save can start a new chain.
     */
    private var isSendAttributesScheduled = false
    /**
     * The star also matches an empty key, but empty keys are rejected before the regex runs. Keys
     * are lowercased first, so "Plan_Type" passes as "plan_type".
     */
    private val keyRegex = "[a-z0-9_]*".toRegex()

    init {
        val handlerThread = HandlerThread("GrowAttributeThread")
        handlerThread.start()
        this.handler = Handler(handlerThread.looper)
    }

    @Suppress("ANNOTATION")
    open fun saveAttributeAsync(key: String, value: String?, type: AttributeType, date: Date = Date()) {
        val lowerCaseKey = key.lowercase()
        if (shouldNotSaveAttribute(lowerCaseKey, value)) {
            return
        }

        // The userId is read on the caller's thread and stored in the Attribute, so the posted
        // work uses this value even if the userId changes later.
        val userId = deviceInfoManager?.userId ?: return

        handler.post {
            saveAttribute(Attribute(lowerCaseKey, value, type, userId, date))
            scheduleSendAttributes()
        }
    }

    fun scheduleSendAttributesAsync() {
        handler.post {
            scheduleSendAttributes()
        }
    }

    @SuppressWarnings("CatchException")
    private fun loadAttributesFromBuffer(): MutableList<Attribute> {
        try {
            // Without a context there is no file to read, so the buffer is treated as empty.
            val fis = context?.openFileInput(BUFFER_FILENAME) ?: run {
                logger?.e("Failed to read attributes from buffer file")
                return mutableListOf()
            }
            val content = fis.bufferedReader(Charsets.UTF_8).use {
                it.readText()
            }

            val attributes = LocalStorage.decodeFromJSONObject(
                JSONObject(content),
                Attribute::class.java,
            )

            // Order comes from Attribute's own comparison.
            if (attributes.size > 1) {
                Collections.sort(attributes)
            }

            return attributes
        } catch (e: FileNotFoundException) {
            return mutableListOf()
        } catch (e: JSONException) {
            logger?.e("Failed to read attributes from buffer file", e)
            return mutableListOf()
        }
    }

    @Suppress("ANNOTATION")
    private fun sendAttributes() {
        val attributes = loadAttributesFromBuffer()

        // Blacklisted entries are removed from both this list and the file before anything is
        // sent.
        deleteUnwantedAttributes(attributes)

        if (attributes.isEmpty()) {
            isSendAttributesScheduled = false
            return
        }

        requestManager?.sendAttributesAsync(
            attributes,
        ) { sentAttributes, errorReason ->
            handler.post {
                // On failure the attributes stay in the buffer and nothing is reposted. They are
                // retried when a later save or scheduleSendAttributesAsync starts a new chain.
                if (errorReason != null) {
                    isSendAttributesScheduled = false
                    logger?.e("Unable to send attributes to server: $errorReason")
                } else {
                    if (sentAttributes?.isNotEmpty() == true) {
                        deleteAttributesFromBuffer(sentAttributes)
                    }
                    // The chain reposts itself and ends only when a later run finds the buffer
                    // empty or a request fails.
                    postSendAttributesDelayed()
                }
            }
        }
    }

    private fun scheduleSendAttributes() {
        if (isSendAttributesScheduled) {
            return
        }

        // The flag is set only if the post succeeded, so a failed post leaves scheduling open to
        // the next caller.
        if (postSendAttributesDelayed()) {
            isSendAttributesScheduled = true
        }
    }

    private fun saveAttribute(attribute: Attribute) {
        logger?.i("Saving attribute: ${attribute.toJSON()}")

        // Date is not compared, so re-saving the same value with a newer date writes nothing and
        // sends nothing.
        val existingAttribute = cache[attribute.uniqueKey]
        if (existingAttribute != null && existingAttribute.type == attribute.type &&
            existingAttribute.userId == attribute.userId &&
            existingAttribute.value == attribute.value
        ) {
            return
        }

        cache[attribute.uniqueKey] = attribute
        persistAttributeIntoBuffer(attribute)
        persistAttribute(attribute)
    }

    @SuppressWarnings("CatchException")
    private fun persistAttributeIntoBuffer(attribute: Attribute): Boolean {
        // The whole buffer is rewritten on each save. If the read returns empty, the file
        // afterwards holds only this attribute.
        val attributes = loadAttributesFromBuffer()
        attributes.add(attribute)
        try {
            val fos = context?.openFileOutput(BUFFER_FILENAME, Context.MODE_PRIVATE) ?: run {
                logger?.e(FAILED_TO_WRITE_ATTRIBUTES_TO_BUFFER)
                return false
            }
            val jsonObject = LocalStorage.encodeToJSONObject(attributes)
            fos.bufferedWriter(Charsets.UTF_8).use {
                it.write(jsonObject.toString())
            }
            return true
        } catch (e: IOException) {
            logger?.e(FAILED_TO_WRITE_ATTRIBUTES_TO_BUFFER, e)
            return false
        } catch (e: JSONException) {
            logger?.e(FAILED_TO_WRITE_ATTRIBUTES_TO_BUFFER, e)
            return false
        }
    }

    private fun persistAttribute(attribute: Attribute) {
        // For example, uniqueKey "plan" is stored under "grow.attribute.plan".
        val key = "$KEY_ATTRIBUTE_PREFIX${attribute.uniqueKey}"
        var previousValue: String? = null
        if (sharedPreferences?.contains(key) == true) {
            previousValue = sharedPreferences.getString(key, null)
        }
        // An absent key counts as null. Saving null for a new key does not fire the trigger, but
        // saving "pro" for it does.
        if (previousValue != attribute.value) {
            localTriggerManager?.onAttributeChanged(attribute)
        }

        val newValue = attribute.value
        // A null value deletes the stored preference instead of storing null.
        if (newValue != null) {
            sharedPreferences?.edit()?.putString(key, newValue)?.apply()
        } else {
            sharedPreferences?.edit()?.remove(key)?.apply()
        }
    }

    @SuppressWarnings("CatchException")
    private fun deleteAttributesFromBuffer(attributes: List<Attribute>): Boolean {
        val allAttributes = loadAttributesFromBuffer()
        for (attribute in attributes) {
            // Each remove drops the first element equal to the sent attribute, as judged by
            // Attribute's equality.
            allAttributes.remove(attribute)
        }
        try {
            val fos = context?.openFileOutput(BUFFER_FILENAME, Context.MODE_PRIVATE)
            if (fos == null) {
                logger?.e("Failed to delete attributes from buffer file")
                return false
            }
            val jsonObject = LocalStorage.encodeToJSONObject(allAttributes)
            fos.bufferedWriter(Charsets.UTF_8).use {
                it.write(jsonObject.toString())
            }
            return true
        } catch (e: IOException) {
            logger?.e("Failed to delete attributes from buffer file", e)
            return false
        } catch (e: JSONException) {
            logger?.e("Failed to delete attributes from buffer file", e)
            return false
        }
    }

    private fun deleteUnwantedAttributes(attributes: MutableList<Attribute>) {
        // Without a blacklist manager nothing is filtered.
        val blacklistManager = blacklistManager ?: return

        if (blacklistManager.areAllAttributesBlacklisted()) {
            // If every attribute is blacklisted, the full loaded list is purged from the file and
            // nothing is sent.
            deleteAttributesFromBuffer(attributes)
            attributes.clear()
        } else {
            val blacklistedAttributes = blacklistManager.blacklistedAttributes
            val toBeRemoved = mutableListOf<Attribute>()
            // Filtering is by raw key, matched against the blacklist collection.
            attributes.removeAll {
                if (blacklistedAttributes.contains(it.key)) {
                    toBeRemoved.add(it)
                    return@removeAll true
                }
                return@removeAll false
            }
            deleteAttributesFromBuffer(toBeRemoved)
        }
    }

    private fun shouldNotSaveAttribute(key: String, value: String?): Boolean {
        // Checks run in order and the first one that fails logs its reason and rejects the
        // attribute. Format errors are logged as errors, policy rejections as info.
        if (key.isEmpty()) {
            logger?.e("Attribute is ignored because key is empty")
            return true
        }

        // Length is checked on the lowercased key, so 64 characters pass and 65 are rejected.
        if (key.length > MAX_KEY_SIZE) {
            logger?.e("Attribute with key \"$key\" is ignored because key exceeds the max size allowed")
            return true
        }

        if (!key.matches(keyRegex)) {
            logger?.e(
                "Attribute with key \"$key\" is ignored because key contains characters other than letters, numbers or underscores",
            )
            return true
        }

        if (value != null && value.length > MAX_VALUE_SIZE) {
            logger?.e("Attribute with key \"$key\" is ignored because value exceeds the max size allowed")
            return true
        }

        if (deviceInfoManager?.analyticsEnabled == false) {
            logger?.i("Attribute with key \"$key\" is ignored because analytics are disabled")
            return true
        }

        if (blacklistManager?.areAllAttributesBlacklisted() == true) {
            logger?.i("Attribute with key \"$key\" is ignored because all attributes are blacklisted")
            return true
        }

        if (blacklistManager?.isAttributeBlacklisted(key) == true) {
            logger?.i("Attribute key \"$key\" is ignored because it is blacklisted")
            return true
        }

        if (deviceInfoManager?.userId == null) {
            logger?.i("Attribute with key \"$key\" is ignored because there is no userId currently set")
            return true
        }

        return false
    }

    private fun postSendAttributesDelayed(): Boolean {
        // postDelayed returns false when the looper is quitting, for example after shutdown.
        val result = handler.postDelayed({
            sendAttributes()
        }, timeWindow)

        if (!result) {
            logger?.e("Failed to schedule attributes sending")
        }
        return result
    }

    fun shutdown() {
        // Runs ahead of queued work. It nulls the collaborators, drops every pending post
        // including delayed sends, and quits the looper, so later posts are not run.
        handler.postAtFrontOfQueue {
            requestManager = null
            localTriggerManager = null
            logger = null
            blacklistManager = null
            deviceInfoManager = null
            handler.removeCallbacksAndMessages(null)
            handler.looper.quit()
        }
    }

    companion object {
        /**
         * Stored in the app's private files directory and overwritten in full on each change.
         */
        internal const val BUFFER_FILENAME = "attributes_buffer.grow"
        internal const val FAILED_TO_WRITE_ATTRIBUTES_TO_BUFFER = "Failed to write attributes to buffer file"
        internal const val KEY_ATTRIBUTE_PREFIX = "grow.attribute."
        internal const val MAX_KEY_SIZE = 64
        internal const val MAX_VALUE_SIZE = 1024
        internal val DATE_FORMAT = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US)
    }
}

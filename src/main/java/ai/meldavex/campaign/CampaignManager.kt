/*
 * Keeps a local copy of server campaigns plus per-message state, and picks which campaigns are due
 * for display. A refresh overwrites a private JSON file, and every query method rereads and
 * decodes that file on each call. Error, pending and shown IDs are string sets in
 * SharedPreferences: pending lets triggered campaigns into the in-app list, and shown removes a
 * campaign from both lists. Every dependency is nullable, and a missing one makes its step do
 * nothing or return empty or false.
 */
package ai.meldavex.campaign

import ai.meldavex.network.RequestManager
import ai.meldavex.util.Logger
import android.content.Context
import android.content.SharedPreferences
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.util.Date
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json

internal open class CampaignManager(
    var logger: Logger? = null,
    private val context: Context? = null,
    var requestManager: RequestManager? = null,
    private val sharedPreferences: SharedPreferences? = null,
) {
    companion object {
        const val CACHE_FILENAME = "inapp_cache.grow"

        private const val KEY_PENDING_MESSAGE_IDS = "pendingMessageIds"
        private const val KEY_ERROR_MESSAGE_IDS = "errorMessageIds"
        private const val KEY_SHOWN_MESSAGE_IDS = "shownMessageIds"

        private const val ERROR_UNABLE_TO_RETRIEVE_CAMPAIGNS = "Unable to retrieve ongoing campaigns from server"
        private const val FAILED_TO_WRITE_CAMPAIGNS_TO_CACHE = "Failed to write campaigns to cache file"
    }

    ////////////////////
    // Public Methods //
    ////////////////////

    fun refreshCampaignsFromServer(callback: (String?) -> Unit) {
        // Passes null on success, or an error string that includes the throwable; a response with
        // neither campaigns nor a throwable also counts as failure. The cache is written before
        // the callback runs.
        requestManager?.getCampaigns { campaigns, throwable ->
            val err: String? = when {
                throwable != null -> "$ERROR_UNABLE_TO_RETRIEVE_CAMPAIGNS, $throwable"
                campaigns != null -> {
                    persistCampaignsToCache(campaigns)
                    null
                }
                else -> ERROR_UNABLE_TO_RETRIEVE_CAMPAIGNS
            }
            callback(err)
        }
    }

    /**
     * Afterwards refreshes do nothing and logging stops, but the cache file and ID sets are kept.
     */
    @Synchronized
    fun shutdown() { requestManager = null; logger = null }

    @Synchronized
    fun clearCache() {
        // Only the campaign file is removed, and shown IDs survive, so a later refresh still hides
        // campaigns already shown.
        context?.deleteFile(CACHE_FILENAME)
    }

    @Synchronized
    open fun markAsError(messageId: String) {
        logger?.d("markAsError($messageId)")
        sharedPreferences?.apply {
            // The set returned by getStringSet must not be modified in place, so it is copied
            // before the ID is added.
            val messageIds = getStringSet(KEY_ERROR_MESSAGE_IDS, emptySet())?.toMutableSet()
            messageIds?.add(messageId)
            edit()?.putStringSet(KEY_ERROR_MESSAGE_IDS, messageIds)?.apply()
        }
    }

    @Synchronized
    open fun markAsPending(messageId: String) {
        logger?.d("markAsPending($messageId)")
        sharedPreferences?.apply {
            val messageIds = getStringSet(KEY_PENDING_MESSAGE_IDS, emptySet())?.toMutableSet()
            messageIds?.add(messageId)
            edit()?.putStringSet(KEY_PENDING_MESSAGE_IDS, messageIds)?.apply()
        }
    }

    @Synchronized
    open fun unmarkAsPending(messageId: String) {
        logger?.d("unmarkAsPending($messageId)")
        sharedPreferences?.apply {
            val messageIds = getStringSet(KEY_PENDING_MESSAGE_IDS, emptySet())?.toMutableSet()
            messageIds?.remove(messageId)
            edit()?.putStringSet(KEY_PENDING_MESSAGE_IDS, messageIds)?.apply()
        }
    }

    @Synchronized
    open fun markAsShown(messageId: String) {
        logger?.d("markAsShown($messageId)")
        sharedPreferences?.apply {
            // Both sets go into one edit, so the ID leaves pending and joins shown in a single
            // save.
            val shownIds = getStringSet(KEY_SHOWN_MESSAGE_IDS, emptySet())?.toMutableSet()
            shownIds?.add(messageId)
            val pendingIds = getStringSet(KEY_PENDING_MESSAGE_IDS, emptySet())?.toMutableSet()
            pendingIds?.remove(messageId)
            edit()?.putStringSet(KEY_SHOWN_MESSAGE_IDS, shownIds)?.putStringSet(KEY_PENDING_MESSAGE_IDS, pendingIds)?.apply()
        }
    }

    @Synchronized
    open fun isMarkedAsError(messageId: String): Boolean {
        // A null preferences object or a missing key reads as false through the empty default.
        val result = sharedPreferences?.getStringSet(KEY_ERROR_MESSAGE_IDS, emptySet())?.contains(messageId)
            ?: false
        logger?.d("isMarkedAsError($messageId) => $result")
        return result
    }

    @Synchronized
    open fun isMarkedAsPending(messageId: String): Boolean {
        val result = sharedPreferences?.getStringSet(KEY_PENDING_MESSAGE_IDS, emptySet())?.contains(messageId)
            ?: false
        logger?.d("isMarkedAsPending($messageId) => $result")
        return result
    }

    @Synchronized
    open fun isMarkedAsShown(messageId: String): Boolean {
        val result = sharedPreferences?.getStringSet(KEY_SHOWN_MESSAGE_IDS, emptySet())?.contains(messageId) ?: false
        logger?.d("isMarkedAsShown($messageId) => $result")
        return result
    }

    @Synchronized
    open fun getPendingInAppMessages(): List<Campaign> {
        // One timestamp serves every comparison. A campaign passes if it is INAPP, not shown,
        // strictly inside its date window, and either untriggered or marked pending. For example,
        // one that started yesterday, ends tomorrow and has a trigger stays out until
        // markAsPending. The oldest start date comes first.
        val nowDate = Date()
        return this.loadCampaignsFromCache()
            .filter {
                it.type == CampaignType.INAPP &&
                !this.isMarkedAsShown(it.id) &&
                it.startDate.before(nowDate) &&
                it.endDate.after(nowDate) &&
                    (!it.hasTrigger || this.isMarkedAsPending(it.id))
            }
            .sortedBy{ it.startDate }
    }

    @Synchronized
    open fun getLocalTriggerMessages(): List<Campaign> {
        // Any type qualifies, but a trigger is required and there is no pending check; the newest
        // start date comes first.
        val nowDate = Date()
        return this.loadCampaignsFromCache()
            .filter {
                !this.isMarkedAsShown(it.id) &&
                    it.startDate.before(nowDate) &&
                    it.endDate.after(nowDate) &&
                    it.hasTrigger
            }.sortedByDescending { it.startDate }
    }

    @Synchronized
    open fun getMessage(messageId: String): Campaign? {
        // Returns null if the ID is absent or the cache is missing or unreadable; shown and date
        // state are ignored.
        return this.loadCampaignsFromCache().find { it.id == messageId }
    }

    @Synchronized
    private fun loadCampaignsFromCache(): List<Campaign> {
        // A missing file, as before the first refresh, gives an empty list silently. Other read or
        // decode failures are logged and also give an empty list instead of throwing.
        return try {
            val cacheData = context?.openFileInput(CACHE_FILENAME)
            if (cacheData == null) {
                logger?.e("Failed to read campaigns from cache file")
                listOf()
            } else {
                val jsonString = cacheData.bufferedReader().use { it.readText() }
                Json.decodeFromString<List<Campaign>>(jsonString)
            }
        } catch (e: FileNotFoundException) {
            listOf()
        } catch (e: Exception) {
            logger?.e("Failed to read campaigns from cache file", e)
            listOf()
        }
    }

    @Synchronized
    internal fun persistCampaignsToCache(campaigns: List<Campaign>): Boolean {
        return try {
            // MODE_PRIVATE replaces the existing file, so each refresh overwrites the old list
            // rather than merging with it.
            val cacheData: FileOutputStream? = context?.openFileOutput(CACHE_FILENAME, Context.MODE_PRIVATE)
            if (cacheData == null) {
                logger?.e(FAILED_TO_WRITE_CAMPAIGNS_TO_CACHE)
                false
            } else {
                // Returns true only after the writer has closed without error; any failure is
                // logged and yields false.
                val jsonString = Json.encodeToString(ListSerializer(Campaign.serializer()), campaigns)
                cacheData.bufferedWriter().use { it.write(jsonString) }
                true
            }
        } catch (e: Exception) {
            logger?.e("$FAILED_TO_WRITE_CAMPAIGNS_TO_CACHE, $e")
            false
        }
    }
}

/*
 * Collects app and custom events, checks and filters them, keeps them in a JSON array file in
 * app-private storage and uploads them in repeating batches. Public entry points build an Event
 * and pass it to saveEventAsync, which validates it on the caller's thread and then, on a private
 * handler thread, appends it to the buffer and schedules a send. Each send reloads the buffer,
 * drops expired or blacklisted events, uploads the rest, deletes what the server accepted and
 * queues the next send after timeWindow. persistEvent writes on the caller's thread and schedules
 * nothing. shutdown ends the handler thread, after which nothing more is posted or sent.
 */
package ai.meldavex.event

import ai.meldavex.campaign.LocalTriggerManager
import ai.meldavex.device.DeviceInfoManager
import ai.meldavex.device.analyticsEnabled
import ai.meldavex.device.userId
import ai.meldavex.network.RequestManager
import ai.meldavex.util.BlacklistManager
import ai.meldavex.util.LocalStorage
import ai.meldavex.util.Logger

import android.content.Context
import android.location.Location
import android.os.Handler
import android.os.HandlerThread

import java.io.FileNotFoundException
import java.io.IOException
import java.util.Date

import org.json.JSONArray
import org.json.JSONException

/**
 * timeWindow is the delay in milliseconds between queuing a send and running it. Each collaborator
 * is nullable and reached only through safe calls, so a null one skips its step. The open members
 * let a subclass replace the handler, the buffer file name and the network send.
 */
internal open class EventManager(
    private var timeWindow: Long = 1000L,
    var requestManager: RequestManager? = null,
    var blacklistManager: BlacklistManager? = null,
    var deviceInfoManager: DeviceInfoManager? = null,
    var localTriggerManager: LocalTriggerManager? = null,
    var logger: Logger? = null,
    private val context: Context? = null
) {

    companion object {

        const val BUFFER_FILENAME = "events_buffer.grow"

        const val EVENT_NAME_BACKGROUNDED = "Backgrounded"

        const val EVENT_NAME_CRASHED = "Crashed"

        const val EVENT_NAME_FOREGROUNDED = "Foregrounded"

        const val EVENT_NAME_INSTALLED = "Installed"

        const val EVENT_NAME_LAUNCHED = "Launched"

        const val EVENT_NAME_UPDATED = "Updated"

        /**
         * 2 * 24 * 60 * 60 * 1000 = 172,800,000 ms. At send time, events dated earlier than now
         * minus this are dropped unsent.
         */
        const val EXPIRATION_DELAY = 2 * 24 * 60 * 60 * 1000L

        const val FAILED_TO_DELETE_EVENTS_FROM_BUFFER =
            "Failed to delete events from buffer file"

        const val FAILED_TO_READ_EVENTS_FROM_BUFFER =
            "Failed to read events from buffer file"

        const val FAILED_TO_WRITE_EVENTS_TO_BUFFER =
            "Failed to write events to buffer file"

        /**
         * The name limit applies to every event type; the parameter key and value limits apply
         * only to CUSTOM events.
         */
        const val MAX_NAME_SIZE = 64

        const val MAX_PARAMETER_KEY_SIZE = 64

        const val MAX_PARAMETER_VALUE_SIZE = 1024

    }

    open val bufferFileName: String
        get() = BUFFER_FILENAME

    /**
     * Stays true from a successful scheduling until a send finds nothing to send or fails, so
     * repeated saves do not start parallel send loops.
     */
    private var isSendEventsScheduled = false

    /**
     * The thread starts when the object is built and lives until shutdown quits its looper.
     */
    open val handler: Handler =
        Handler(HandlerThread("GrowEventThread").apply { start() }.looper)

    /**
     * The whole string must be lowercase letters, digits or underscores: "purchase_1" matches,
     * "Purchase" does not.
     */
    private val regex = Regex("[a-z0-9_]*")

    // Synchronized with persistEventIntoBuffer: both rewrite the whole buffer file, from the caller's
    // thread and from the handler thread.
    @Synchronized
    private fun deleteEventsFromBuffer(list: List<Event>): Boolean {
        // Each listed event is removed by Event equality, first match only; one not found in the
        // file is ignored.
        val events = loadEventsFromBuffer()

        for (event in list) {
            events.remove(event)
        }

        try {
            // MODE_PRIVATE truncates the file, so the kept events overwrite the old content.
            // Without a context nothing is written and false is returned.
            val fileOutputStream =
                context?.openFileOutput(bufferFileName, Context.MODE_PRIVATE) ?: run {
                    logger?.e(FAILED_TO_DELETE_EVENTS_FROM_BUFFER)
                    return false
                }

            val jsonArray = LocalStorage.encodeToJSONArray(events)
            fileOutputStream.bufferedWriter().use { writer ->
                writer.write(jsonArray.toString())
            }

            return true
        } catch (e: IOException) {
            logger?.e(FAILED_TO_DELETE_EVENTS_FROM_BUFFER, e)
        } catch (e: JSONException) {
            logger?.e(FAILED_TO_DELETE_EVENTS_FROM_BUFFER, e)
        }

        return false
    }

    private fun deleteUnwantedEvents(list: MutableList<Event>) {
        // If every event is blacklisted, the whole batch is erased from the file and the list
        // emptied, so sendEvents stops. Otherwise only the set of blacklisted names is kept.
        val blacklistedEvents = blacklistManager?.apply {
            if (areAllEventsBlacklisted()) {
                deleteEventsFromBuffer(list)
                list.clear()
                return
            }
        }?.blacklistedEvents

        val unwantedEvents = arrayListOf<Event>()
        // With now at 3,000,000,000 ms the cutoff is 2,827,200,000 ms; an event dated three days
        // earlier falls before it and is removed.
        val date = Date(System.currentTimeMillis() - EXPIRATION_DELAY)

        // expired and blacklisted events are removed from the list and deleted from the buffer
        list.removeAll {
            when {
                it.date.before(date) -> {
                    unwantedEvents.add(it)
                    true
                }
                // With no blacklist manager this is null, never true, so only expiry removes
                // events.
                blacklistedEvents?.contains(it.name) == true -> {
                    unwantedEvents.add(it)
                    true
                }
                else -> false
            }
        }

        // Runs even with nothing unwanted, which rewrites the file unchanged.
        deleteEventsFromBuffer(unwantedEvents)
    }

    /**
     * A missing file is normal before the first save and yields an empty list with no log.
     * Malformed JSON is logged and also treated as empty.
     */
    private fun loadEventsFromBuffer(): MutableList<Event> {
        return try {
            val fileInputStream = context?.openFileInput(bufferFileName) ?: run {
                logger?.e(FAILED_TO_READ_EVENTS_FROM_BUFFER)
                return arrayListOf()
            }

            val text = fileInputStream.bufferedReader().use { it.readText() }

            val jsonArray = JSONArray(text)
            LocalStorage.decodeFromJSONArray(jsonArray, Event::class.java)
        } catch (e: FileNotFoundException) {
            arrayListOf()
        } catch (e: JSONException) {
            logger?.e(FAILED_TO_READ_EVENTS_FROM_BUFFER, e)
            arrayListOf()
        }
    }

    /**
     * Goes through persistEvent, so these events skip name checks, are written on the caller's
     * thread and wait for the next scheduled send.
     */
    private fun persistApplicationEvent(name: String) {
        val event = Event(name, EventType.APPLICATION)
        persistEvent(event)
    }

    /**
     * Each append reloads and rewrites the whole file, so the cost grows with the buffer size.
     */
    @Synchronized
    private fun persistEventIntoBuffer(event: Event): Boolean {
        val events = loadEventsFromBuffer()
        events.add(event)

        try {
            val fileOutputStream =
                context?.openFileOutput(bufferFileName, Context.MODE_PRIVATE) ?: run {
                    logger?.e(FAILED_TO_WRITE_EVENTS_TO_BUFFER)
                    return false
                }

            val jsonArray = LocalStorage.encodeToJSONArray(events)
            fileOutputStream.bufferedWriter().use { writer ->
                writer.write(jsonArray.toString())
            }

            return true
        } catch (e: IOException) {
            logger?.e(FAILED_TO_WRITE_EVENTS_TO_BUFFER, e)
        } catch (e: JSONException) {
            logger?.e(FAILED_TO_WRITE_EVENTS_TO_BUFFER, e)
        }

        return false
    }

    private fun postSendEventsDelayed(): Boolean {
        // Fails once the looper has been quit, for example after shutdown.
        val successful = handler.postDelayed({ sendEvents() }, timeWindow)

        if (successful) {
            logger?.d("Scheduled events to be sent in ${timeWindow / 1000.0} seconds")
        } else {
            logger?.e("Failed to schedule events sending")
        }

        return successful
    }

    private fun scheduleSendEvents() {
        if (isSendEventsScheduled) {
            logger?.d("Sending of events already scheduled")
            // sending of events has already been scheduled
            return
        }

        // The flag is set only when the post succeeded, so a later call can try again.
        if (postSendEventsDelayed()) {
            isSendEventsScheduled = true
        }
    }

    fun sendEvents() {
        val list = loadEventsFromBuffer()
        deleteUnwantedEvents(list)

        if (list.isEmpty()) {
            logger?.d("No event to send")
            isSendEventsScheduled = false
            return
        }

        // The callback work is moved onto the handler thread, so buffer deletes and flag updates
        // run there.
        sendEventsAsync(list) { events, error ->
            handler.post {
                // The failed events stay in the buffer; clearing the flag lets the next save start
                // a new loop.
                if (error != null) {
                    isSendEventsScheduled = false
                    logger?.e("Unable to send events to server: $error")
                } else {
                    // Only the events handed back are deleted, which may be fewer than were sent.
                    // The loop ends when a later sendEvents finds the buffer empty.
                    if (events?.isNotEmpty() == true) {
                        // send successful, delete events from buffer
                        deleteEventsFromBuffer(events)
                    }

                    // continue sending events
                    postSendEventsDelayed()
                }
            }
        }
    }

    /**
     * Returns true to reject. Checks run in order and the first failure is logged.
     */
    private fun shouldNotSaveEvent(event: Event): Boolean {
        if (event.name.isEmpty()) {
            logger?.e("Event is ignored because name is empty")
            return true
        }

        if (event.name.length > MAX_NAME_SIZE) {
            logger?.e("Event \"${event.name}\" is ignored because name exceeds the max size allowed")
            return true
        }

        if (event.type == EventType.CUSTOM) {
            if (!regex.matches(event.name)) {
                logger?.e("Event \"${event.name}\" is ignored because name contains characters other than letters, numbers or underscores")
                return true
            }

            for (entry in event.parameters) {
                if (entry.key.isEmpty()) {
                    logger?.e("Event \"${event.name}\" is ignored because one of its parameter keys is empty")
                    return true
                }

                if (entry.key.length > MAX_PARAMETER_KEY_SIZE) {
                    logger?.e("Event \"${event.name}\" is ignored because one of its parameter keys exceeds the max size allowed")
                    return true
                }

                if (!regex.matches(entry.key)) {
                    logger?.e("Event \"${event.name}\" is ignored because one of its parameter keys contains characters other than letters, numbers or underscores")
                    return true
                }

                // Values that are not strings are not length-checked.
                val value = entry.value as? String

                if (value != null && value.length > MAX_PARAMETER_VALUE_SIZE) {
                    logger?.e("Event \"${event.name}\" is ignored because one of its parameter values exceeds the max size allowed")
                    return true
                }
            }
        }

        return false
    }

    private fun shouldSaveInternalEvent(event: Event): Boolean {
        // PRIVACY events pass even with analytics off. With no device manager, analyticsEnabled is
        // null and the check passes.
        if (deviceInfoManager?.analyticsEnabled == false && event.type != EventType.PRIVACY) {
            logger?.i("Event \"${event.name}\" will not be sent because analytics are disabled")
            return false
        }

        if (blacklistManager?.areAllEventsBlacklisted() == true) {
            logger?.i("Event \"${event.name}\" will not be sent because all events are blacklisted")
            return false
        }

        if (blacklistManager?.isEventBlacklisted(event.name) == true) {
            logger?.i("Event \"${event.name}\" will not be sent because it is blacklisted")
            return false
        }

        return true
    }

    /**
     * Local triggers are told before filtering, so they fire even for events that are not stored.
     */
    fun persistEvent(event: Event) {
        localTriggerManager?.onEventLogged(event)
        deviceInfoManager?.userId?.let { event.userId = it }

        if (!shouldSaveInternalEvent(event)) {
            return
        }

        logger?.i("Persisting event: ${event.toJSON()}")
        persistEventIntoBuffer(event)
    }

    fun saveApplicationCrashed() {
        persistApplicationEvent(EVENT_NAME_CRASHED)
    }

    fun saveApplicationInstalled() {
        persistApplicationEvent(EVENT_NAME_INSTALLED)
    }

    fun saveApplicationUpdated() {
        persistApplicationEvent(EVENT_NAME_UPDATED)
    }

    /**
     * Validation and filtering run on the caller's thread; the file write waits on the handler
     * thread.
     */
    fun saveEventAsync(event: Event) {
        if (shouldNotSaveEvent(event)) {
            return
        }

        localTriggerManager?.onEventLogged(event)

        if (!shouldSaveInternalEvent(event)) {
            return
        }

        deviceInfoManager?.userId?.let { event.userId = it }
        // The event is in the buffer before a send is queued, so the queued send includes it.
        handler.post {
            logger?.i("Saving event: ${event.toJSON()}")
            persistEventIntoBuffer(event)
            scheduleSendEvents()
        }
    }

    fun scheduleSendEventsAsync() {
        handler.post { scheduleSendEvents() }
    }

    fun sendApplicationBackgrounded() {
        val event = Event(EVENT_NAME_BACKGROUNDED, EventType.APPLICATION)
        saveEventAsync(event)
    }

    fun sendApplicationForegrounded() {
        val event = Event(EVENT_NAME_FOREGROUNDED, EventType.APPLICATION)
        saveEventAsync(event)
    }

    fun sendApplicationLaunched() {
        val event = Event(EVENT_NAME_LAUNCHED, EventType.APPLICATION)
        saveEventAsync(event)
    }

    open fun sendEventsAsync(
        events: List<Event>,
        callback: (List<Event>?, String?) -> Unit
    ) {
        requestManager?.sendEventsAsync(events, callback)
    }

    fun sendLocation(location: Location) {
        // The date comes from the fix time, not the current time, so an old fix can expire at the
        // next send.
        val event = Event("Location", EventType.LOCATION, null, Date(location.time))
            .putInternal("lat", location.latitude)
            .putInternal("lon", location.longitude)
            .putInternal("acc", location.accuracy)
            .putInternal("alt", location.altitude)
        saveEventAsync(event)
    }

    open fun sendPrivacyCollect() {
        val event = Event("Collect", EventType.PRIVACY)
        saveEventAsync(event)
    }

    open fun sendPrivacyErase() {
        val event = Event("Erase", EventType.PRIVACY)
        saveEventAsync(event)
    }

    open fun sendPrivacyRemove() {
        val event = Event("Remove", EventType.PRIVACY)
        saveEventAsync(event)
    }

    fun shutdown() {
        // Runs ahead of all queued work, then drops every pending callback, including any queued
        // send, and quits the looper. Events already in the buffer file remain there.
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

}

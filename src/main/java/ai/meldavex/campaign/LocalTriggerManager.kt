/*
 * Keeps a per-campaign State in memory and stores it as one JSON preference: counts indexed like
 * the trigger's conditions, display times, and the time of any pending alarm. Each public entry
 * point posts its work to the manager's thread. count matches a change against the conditions and
 * cancel conditions of every trigger campaign, then evaluate checks cancellation, the thresholds,
 * the limit and the frequency, and either displays the campaign or sets an alarm. onDelayExpired
 * later displays the campaign, and onMessageDisplayed records the display time. The collaborators
 * are assigned as properties after construction.
 */
package ai.meldavex.campaign

import ai.meldavex.Receiver
import ai.meldavex.attribute.Attribute
import ai.meldavex.event.CampaignEventManager
import ai.meldavex.event.Event
import ai.meldavex.event.EventType
import ai.meldavex.inapp.InAppController
import ai.meldavex.push.PushManager
import ai.meldavex.util.Logger
import android.app.AlarmManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import org.json.JSONArray
import org.json.JSONObject

/**
 * Shows the campaigns that have a trigger when their conditions are met on this device: each
 * logged event, attribute change and device-info change counts towards the conditions it matches;
 * when every condition has reached its threshold (and no cancel condition has), the campaign is
 * shown (in-app message or local notification), at once or after its delay through an exact alarm
 * that [Receiver] brings back, within its limit and frequency. Counts, display times and alarms are
 * kept in the preferences; all work runs on the manager's own thread.
 */
internal class LocalTriggerManager(
    private val sharedPreferences: SharedPreferences,
    private val context: Context,
    private val alarmManager: AlarmManager
) {
    /**
     * While campaignManager is null, campaigns() is empty, so nothing is counted, evaluated or
     * shown.
     */
    var logger: Logger? = null
    var campaignManager: CampaignManager? = null
    var eventManager: CampaignEventManager? = null
    var inAppController: InAppController? = null
    var pushManager: PushManager? = null

    /**
     * The HandlerThread is started here and runs posted tasks one at a time in order, so the
     * states map is touched only from that thread after construction.
     */
    private val handler = Handler(HandlerThread("GrowLocalTriggerThread").apply { start() }.looper)

    /** Per campaign id: condition counts, cancel-condition counts, display times, alarm time. */
    private class State(
        var counts: MutableList<Int> = mutableListOf(),
        var cancelCounts: MutableList<Int> = mutableListOf(),
        val displays: MutableList<Long> = mutableListOf(),
        var alarmAt: Long? = null
    )

    /**
     * Loaded once, during construction; a missing or unreadable preference gives an empty map.
     */
    private val states: MutableMap<String, State> = load()

    /** Drops the state of campaigns that are gone, then checks every trigger (app version etc.). */
    fun update(checkNow: Boolean = true) {
        handler.post {
            val campaigns = campaigns()
            // Drops the state of campaigns no longer listed. For example, states {a, b} with
            // campaigns [b, c] leaves {b}; c gets its state when it is first counted or evaluated.
            states.keys.retainAll(campaigns.map { it.id }.toSet())
            // With checkNow false, the update only prunes and saves.
            if (checkNow) campaigns.forEach { evaluate(it) }
            save()
        }
    }

    fun onEventLogged(event: Event) {
        // Used as an expression, this when must cover every EventType, so adding a type requires a
        // mapping here.
        val type = when (event.type) {
            EventType.CUSTOM -> ConditionType.CUSTOM_EVENT
            EventType.APPLICATION -> ConditionType.APPLICATION_EVENT
            EventType.CAMPAIGN -> ConditionType.CAMPAIGN_EVENT
            EventType.PRIVACY -> ConditionType.PRIVACY_EVENT
            EventType.LOCATION -> ConditionType.LOCATION_EVENT
        }
        // With map plus, the right side wins, so an event parameter overrides an internal
        // parameter that has the same key.
        val values = event.internalParameters + event.parameters
        // Each condition reads the value under its own key; a condition with no key sees null.
        count(type, event.name) { condition -> condition.key?.let { values[it] } }
    }

    fun onAttributeChanged(attribute: Attribute) {
        // If reading the raw value throws, the change is counted with a null value instead.
        val value = try { attribute.rawValue } catch (e: Exception) { null }
        count(ConditionType.ATTRIBUTE_CHANGE, attribute.key) { value }
    }

    /**
     * Device-info conditions are matched by these fixed names; such changes carry no value.
     */
    fun onAnalyticsEnabledChanged(isEnabled: Boolean) =
        count(ConditionType.DEVICE_INFO, if (isEnabled) ANALYTICS_ENABLED else ANALYTICS_DISABLED) { null }

    fun onNotificationsEnabledChanged(isEnabled: Boolean) =
        count(ConditionType.DEVICE_INFO, if (isEnabled) NOTIFICATIONS_ENABLED else NOTIFICATIONS_DISABLED) { null }

    fun onUserLoggedIn() = count(ConditionType.DEVICE_INFO, USER_LOGGED_IN) { null }

    fun onMessageDisplayed(messageId: String) {
        handler.post {
            // Unknown messages and campaigns without a trigger are ignored, so only trigger
            // campaigns record the display times that limit and frequency use.
            val campaign = campaignManager?.getMessage(messageId) ?: return@post
            if (!campaign.hasTrigger) return@post
            // Clears the pending mark that display sets for in-app campaigns.
            campaignManager?.unmarkAsPending(messageId)
            state(campaign).displays += System.currentTimeMillis()
            save()
        }
    }

    fun onMessageNotDisplayed(messageId: String) {
        logger?.d("Local trigger message $messageId was not displayed")
    }

    /** The alarm of a delayed campaign went off. */
    fun onDelayExpired(messageId: String, pendingResult: BroadcastReceiver.PendingResult) {
        handler.post {
            try {
                // Runs only if the campaign still exists and its alarm is still recorded; a
                // cancellation clears alarmAt, so a late alarm does nothing.
                val campaign = campaigns().firstOrNull { it.id == messageId }
                val state = states[messageId]
                if (campaign != null && state?.alarmAt != null) {
                    // alarmAt is cleared and saved before displaying, so that evaluate may arm the
                    // campaign again later.
                    state.alarmAt = null
                    save()
                    display(campaign)
                } else {
                    logger?.d("Local trigger alarm for $messageId is no longer wanted")
                }
            } finally {
                // Finishing in finally releases the broadcast's pending result even if displaying
                // throws.
                pendingResult.finish()
            }
        }
    }

    /** Sets the pending alarms again (after a reboot or a change of the exact-alarm permission). */
    fun rescheduleAlarms(pendingResult: BroadcastReceiver.PendingResult) {
        handler.post {
            try {
                // Uses the stored absolute times; an RTC alarm whose time has already passed fires
                // right away.
                states.forEach { (id, state) -> state.alarmAt?.let { setAlarm(id, it) } }
            } finally {
                pendingResult.finish()
            }
        }
    }

    fun shutdown() {
        // Runs ahead of queued work, drops whatever is still queued and stops the looper, so tasks
        // posted later do not run.
        handler.postAtFrontOfQueue {
            handler.removeCallbacksAndMessages(null)
            handler.looper.quit()
        }
    }

    private fun campaigns(): List<Campaign> = campaignManager?.getLocalTriggerMessages() ?: emptyList()

    /**
     * valueFor is evaluated per condition, because each condition may read a different parameter
     * key.
     */
    private fun count(type: ConditionType, name: String, valueFor: (Condition) -> Any?) {
        handler.post {
            campaigns().forEach { campaign ->
                val trigger = campaign.trigger ?: return@forEach
                val state = state(campaign)
                var changed = false
                trigger.conditions.forEachIndexed { i, condition ->
                    if (condition.shouldIncrementCount(name, type, condition.key, valueFor(condition))) {
                        state.counts[i]++
                        changed = true
                    }
                }
                trigger.cancelConditions?.forEachIndexed { i, condition ->
                    if (condition.shouldIncrementCount(name, type, condition.key, valueFor(condition))) {
                        state.cancelCounts[i]++
                        changed = true
                    }
                }
                // A campaign is evaluated again only if one of its counts changed, but the states
                // are saved after every change.
                if (changed) evaluate(campaign)
            }
            save()
        }
    }

    private fun state(campaign: Campaign): State {
        val trigger = campaign.trigger!!
        val state = states.getOrPut(campaign.id) { State() }
        // Counts are matched to conditions by index, so a size mismatch restarts them from zero.
        // For example, a stored [2, 1] with three conditions now becomes [0, 0, 0].
        if (state.counts.size != trigger.conditions.size) state.counts = MutableList(trigger.conditions.size) { 0 }
        val cancelSize = trigger.cancelConditions?.size ?: 0
        if (state.cancelCounts.size != cancelSize) state.cancelCounts = MutableList(cancelSize) { 0 }
        return state
    }

    /**
     * An AppVersion device-info condition ignores its count and checks the installed version
     * directly.
     */
    private fun isReached(condition: Condition, count: Int): Boolean =
        if (condition.type == ConditionType.DEVICE_INFO && condition.name == APP_VERSION) {
            condition.isAppVersionMatches(context)
        } else {
            condition.isReached(count)
        }

    private fun evaluate(campaign: Campaign) {
        val trigger = campaign.trigger ?: return
        val state = state(campaign)
        // Reaching any single cancel condition cancels the trigger; a campaign without cancel
        // conditions is never cancelled here.
        val cancelled = trigger.cancelConditions?.withIndex()?.any { (i, c) -> isReached(c, state.cancelCounts[i]) } ?: false
        if (cancelled) {
            logger?.d("Local trigger of ${campaign.id} cancelled")
            // A cancellation clears all counts and removes any pending alarm.
            reset(state)
            state.alarmAt?.let { cancelAlarm(campaign.id) }
            state.alarmAt = null
            return
        }
        // A campaign with a pending alarm is not evaluated again until the alarm fires or is
        // cancelled.
        if (state.alarmAt != null) return
        // Every condition must have reached its threshold; with an empty condition list, all() is
        // true and the campaign passes.
        if (!trigger.conditions.withIndex().all { (i, c) -> isReached(c, state.counts[i]) }) return
        val now = System.currentTimeMillis()
        // The limit counts every recorded display. For example, with limit 2 and two recorded
        // displays, the campaign stops here.
        if (trigger.limit?.let { state.displays.size >= it } == true) {
            logger?.d("Local trigger of ${campaign.id} reached its limit")
            return
        }
        trigger.frequency?.let { frequency ->
            if (state.displays.count { now - it < frequency.period * 1000L } >= frequency.limit) {
                logger?.d("Local trigger of ${campaign.id} reached its frequency")
                return
            }
        }
        // The counts are reset before the campaign is shown or scheduled, so the next showing
        // needs the conditions to be reached again.
        reset(state)
        val delay = trigger.delay ?: 0
        if (delay > 0) {
            // The delay is in seconds; for example, 30 gives now + 30000 ms.
            state.alarmAt = now + delay * 1000L
            setAlarm(campaign.id, state.alarmAt!!)
        } else {
            display(campaign)
        }
    }

    private fun reset(state: State) {
        state.counts = MutableList(state.counts.size) { 0 }
        state.cancelCounts = MutableList(state.cancelCounts.size) { 0 }
    }

    private fun display(campaign: Campaign) {
        logger?.d("Local trigger displays ${campaign.id}")
        when (campaign.type) {
            CampaignType.INAPP -> {
                // In-app campaigns are marked pending, then the in-app controller is asked to show
                // pending messages.
                campaignManager?.markAsPending(campaign.id)
                inAppController?.displayPendingMessageIfNeeded()
            }
            CampaignType.NOTIFICATION -> pushManager?.displayLocalTriggerNotification(campaign.id)
        }
    }

    private fun setAlarm(messageId: String, time: Long) {
        val intent = Receiver.createDisplayMessagePendingIntent(context, messageId)
        // Below Android 12 no permission is needed for exact alarms; without that permission the
        // alarm falls back to an inexact one, which may fire later.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S || alarmManager.canScheduleExactAlarms()) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, time, intent)
        } else {
            alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, time, intent)
        }
        logger?.d("Local trigger alarm for $messageId set at $time")
    }

    private fun cancelAlarm(messageId: String) {
        // The intent is built the same way setAlarm builds it, so the alarm manager can match and
        // cancel the alarm.
        alarmManager.cancel(Receiver.createDisplayMessagePendingIntent(context, messageId))
    }

    private fun load(): MutableMap<String, State> {
        val json = try {
            // A stored value that is absent returns an empty map from inside the elvis; text that
            // is not valid JSON lands in the catch below.
            JSONObject(sharedPreferences.getString(KEY_STATES, null) ?: return mutableMapOf())
        } catch (e: Exception) {
            return mutableMapOf()
        }
        fun ints(array: JSONArray) = MutableList(array.length()) { array.getInt(it) }
        return json.keys().asSequence().associateWith { id ->
            val item = json.getJSONObject(id)
            val displays = item.getJSONArray("displays")
            State(
                ints(item.getJSONArray("counts")),
                ints(item.getJSONArray("cancelCounts")),
                MutableList(displays.length()) { displays.getLong(it) },
                if (item.has("alarmAt")) item.getLong("alarmAt") else null
            )
        }.toMutableMap()
    }

    private fun save() {
        val json = JSONObject()
        states.forEach { (id, state) ->
            json.put(id, JSONObject()
                .put("counts", JSONArray(state.counts))
                .put("cancelCounts", JSONArray(state.cancelCounts))
                .put("displays", JSONArray(state.displays))
                .apply { state.alarmAt?.let { put("alarmAt", it) } })
        }
        // The whole map is rewritten under one key each time, and apply writes it to disk
        // asynchronously.
        sharedPreferences.edit().putString(KEY_STATES, json.toString()).apply()
    }

    companion object {
        private const val KEY_STATES = "grow.localTriggers"
        const val APP_VERSION = "AppVersion"
        const val ANALYTICS_ENABLED = "AnalyticsEnabled"
        const val ANALYTICS_DISABLED = "AnalyticsDisabled"
        const val NOTIFICATIONS_ENABLED = "NotificationsEnabled"
        const val NOTIFICATIONS_DISABLED = "NotificationsDisabled"
        const val USER_LOGGED_IN = "UserLoggedIn"
    }
}

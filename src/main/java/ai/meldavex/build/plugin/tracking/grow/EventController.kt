package ai.meldavex.build.plugin.tracking.grow

import ai.meldavex.build.plugin.tracking.grow.utils.removeJsResultQuotes
import ai.meldavex.mobile.framework.js.injections.JsInjection
import ai.meldavex.mobile.framework.js.injections.JsInjectionSingleShot
import ai.meldavex.mobile.framework.js.injections.JsInjectionTyped
import ai.meldavex.mobile.framework.section.WebSectionController
import android.os.Handler
import android.os.Looper
import org.json.JSONObject

/** The section index under which the login section's events are configured. */
internal const val LOGIN_SECTION = -1L

/**
 * Turns page views and clicks into Grow events. An event applies to a section listed in its
 * conditions (all sections when none are listed) and, with a url_regexp, to the URLs it matches;
 * its details are read from the page by their scripts before the event is sent.
 */
internal class EventController(
    private val configuration: PluginTrackingGrow,
    private val growSDKWrapper: GrowSDKWrapper,
) {
    private val mainHandler = Handler(Looper.getMainLooper())

    fun hasPageViewEvent(section: Long) = configuration.pageViewEvents.any { it.conditions.hasSection(section) }

    fun hasClickEvent(section: Long) = configuration.uponClickEvents.any { it.conditions.hasSection(section) }

    fun hasLoginPageViewEvent() = hasPageViewEvent(LOGIN_SECTION)

    fun hasLoginClickEvent() = hasClickEvent(LOGIN_SECTION)

    fun processPageViewEvent(section: Int, controller: WebSectionController) =
        processPageViewEvent(section.toLong(), controller)

    fun processLoginPageViewEvent(controller: WebSectionController) = processPageViewEvent(LOGIN_SECTION, controller)

    fun processClickEvent(name: String, section: Int, controller: WebSectionController) =
        processClickEvent(name, section.toLong(), controller)

    fun processLoginClickEvent(name: String, controller: WebSectionController) =
        processClickEvent(name, LOGIN_SECTION, controller)

    /** Has the page report a click on each configured selector under its event's tag name. */
    fun registerOnClickListeners(controller: WebSectionController) {
        val script = configuration.uponClickEvents.joinToString("\n") {
            "window.trackingGrowOnClick(${JSONObject.quote(it.selector)}, ${JSONObject.quote(it.tagName)});"
        }
        controller.addInjection(JsInjectionTyped(script, JsInjection.RunType.End))
    }

    private fun processPageViewEvent(section: Long, controller: WebSectionController) = mainHandler.post {
        val url = controller.currentUrl
        configuration.pageViewEvents
            .filter { it.conditions.matches(section, url) }
            .forEach { send(it.tagName, it.details.orEmpty(), controller) }
    }

    private fun processClickEvent(name: String, section: Long, controller: WebSectionController) = mainHandler.post {
        val url = controller.currentUrl
        configuration.uponClickEvents
            .filter { it.tagName == name && (it.conditions?.matches(section, url) ?: true) }
            .forEach { send(it.tagName, it.details.orEmpty(), controller) }
    }

    private fun send(tagName: String, details: List<TrackingEventDetail>, controller: WebSectionController) {
        if (details.isEmpty()) {
            growSDKWrapper.sendEvent(tagName, emptyMap())
            return
        }
        val values = mutableMapOf<String, Any?>()
        details.forEach { detail ->
            controller.runScript(JsInjectionSingleShot(detail.script) { result, _ ->
                values[detail.keyForDetail] = detail.valueType.convert(result)
                if (values.size == details.size) {
                    growSDKWrapper.sendEvent(tagName, values)
                }
            })
        }
    }
}

private fun TrackingEventConditions?.hasSection(section: Long) = this?.sections?.contains(section) ?: true

private fun TrackingEventConditions.matches(section: Long, url: String?) =
    hasSection(section) && (urlRegexp == null || url != null && Regex(urlRegexp).containsMatchIn(url))

/** A script result (JSON, as the WebView hands it back) as the detail's type; null if it is not one. */
private fun ValueType.convert(result: String): Any? {
    val value = result.removeJsResultQuotes()
    return when (this) {
        ValueType.Number -> value.toDoubleOrNull()
        ValueType.Boolean -> value.toBooleanStrictOrNull()
        ValueType.String -> if (result == "null") null else value
    }
}

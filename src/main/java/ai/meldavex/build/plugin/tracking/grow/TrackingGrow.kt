/*
 * Plugin that decodes its JSON config, then wires user-id handling and event tracking into web
 * sections when the SDK reports them ready. register builds an EventController and a
 * UserController over one shared GrowSDKWrapper and reads a raw script resource once. For each
 * section and for the login section, the lifecycle listener applies the user id. Where page-view
 * or click events are configured, it exposes a JavaScript bridge named after the plugin id and
 * injects the script. A login listener resets the user id on logout, and unregister clears both
 * listeners, so register must run first.
 */
package ai.meldavex.build.plugin.tracking.grow

import ai.meldavex.mobile.framework.data.login.LoginEventListener
import ai.meldavex.mobile.framework.exported.plugin.hub.PluginAccessPoint
import ai.meldavex.mobile.framework.exported.plugin.plugin.Plugin
import ai.meldavex.mobile.framework.exported.plugin.plugin.SdkLifecycleListener
import ai.meldavex.mobile.framework.js.injections.JsInjection
import ai.meldavex.mobile.framework.js.injections.JsInjectionTyped
import ai.meldavex.mobile.framework.js.interfaces.JsInterfaceInjection
import ai.meldavex.mobile.framework.section.WebSectionController

import android.content.Context
import android.webkit.JavascriptInterface

import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json

import logging.Logger

class TrackingGrow(
    private val context: Context,
    private val growSDKWrapper: GrowSDKWrapper = GrowSDKWrapper()
) : Plugin {

    override val id: String
        get() = "tracking_grow"

    override val info: Plugin.Info
        get() = Plugin.Info("1.0.2", "1")

    /**
     * These lateinit fields are set only in register, so calling unregister before register throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var accessPoint: PluginAccessPoint
    private lateinit var configuration: PluginTrackingGrow

    internal lateinit var eventController: EventController
    private lateinit var userController: UserController

    override fun register(accessPoint: PluginAccessPoint, config: String) {
        this.accessPoint = accessPoint

        // A config that does not decode throws here, before any controller or listener exists.
        configuration = Json.decodeFromString<PluginTrackingGrow>(config)
        eventController = EventController(configuration, growSDKWrapper)
        userController = UserController(configuration, growSDKWrapper)

        // The whole script is read as UTF-8 text and reused for every section's injection; use
        // closes the reader.
        val script: String = context.resources.openRawResource(R.raw.script)
            .bufferedReader(Charsets.UTF_8)
            .use { it.readText() }

        accessPoint.setSdkLifecycleListener(object : SdkLifecycleListener {
            override fun onSectionsReady(controllers: List<WebSectionController>) {
                // The user id is pushed to every section only when one is already held.
                if (userController.hasUserId()) {
                    controllers.forEach { controller ->
                        userController.processUserId(controller)
                    }
                }

                // Sections are identified by their position in the list
                controllers.forEachIndexed { i, controller ->
                    if (
                        eventController.hasPageViewEvent(i.toLong()) ||
                        eventController.hasClickEvent(i.toLong())
                    ) {
                        // Reached when index i, as a Long, has a page-view or click event; for
                        // example, index 2 with only a click event gets the bridge, the script
                        // and, below, click listeners.
                        Logger.log("Injecting plugin script for section ${i}")

                        // Each section gets its own bridge object capturing i and controller, so
                        // calls from its page are routed with that section's index.
                        controller.addInterface(object : JsInterfaceInjection {
                            override fun getName(): String {
                                return id
                            }

                            // Page JavaScript can call methods marked @JavascriptInterface;
                            // Android delivers these calls on a background thread, not the main
                            // thread.
                            @JavascriptInterface
                            fun onClick(eventName: String) {
                                Logger.log("onClick triggered for section ${i}")
                                eventController.processClickEvent(eventName, i, controller)
                            }

                            @JavascriptInterface
                            fun onDOMContentLoaded() {
                                Logger.log("onDOMContentLoaded triggered for section ${i}")
                                eventController.processPageViewEvent(i, controller)
                            }
                        })
                        controller.addInjection(JsInjectionTyped(script, JsInjection.RunType.Start))
                    }
                    // Click listeners depend only on click events, so a section with page-view
                    // events alone gets the bridge and script but no listeners.
                    if (eventController.hasClickEvent(i.toLong())) {
                        Logger.log("Registering click listeners for section ${i}")
                        eventController.registerOnClickListeners(controller)
                    }
                }
            }

            // Unlike onSectionsReady, this calls processUserId without first checking hasUserId.
            override fun onLoginSectionReady(controller: WebSectionController) {
                userController.processUserId(controller)

                // The same steps as for regular sections, gated on the login-specific checks and
                // routed to the login process methods without an index.
                if (
                    eventController.hasLoginPageViewEvent() ||
                    eventController.hasLoginClickEvent()
                ) {
                    Logger.log("Injecting base script for login section")

                    controller.addInterface(object : JsInterfaceInjection {
                        override fun getName(): String {
                            return id
                        }

                        @JavascriptInterface
                        fun onClick(eventName: String) {
                            Logger.log("onClick triggered for login section")
                            eventController.processLoginClickEvent(eventName, controller)
                        }

                        @JavascriptInterface
                        fun onDOMContentLoaded() {
                            Logger.log("DOMContentLoaded triggered for login section")
                            eventController.processLoginPageViewEvent(controller)
                        }
                    })
                    controller.addInjection(JsInjectionTyped(script, JsInjection.RunType.Start))
                }

                if (eventController.hasLoginClickEvent()) {
                    Logger.log("Registering click listeners for login section")
                    eventController.registerOnClickListeners(controller)
                }
            }
        })

        accessPoint.setLoginEventListener(object : LoginEventListener() {
            override fun onLoggedOut() {
                userController.resetUserId()
            }
        })
    }

    /**
     * Passing null clears both listeners; bridges and injections already added to controllers stay
     * in place.
     */
    override fun unregister() {
        accessPoint.setSdkLifecycleListener(null)
        accessPoint.setLoginEventListener(null)
    }
}

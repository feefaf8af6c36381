package ai.meldavex.build.plugin.tracking.grow

import ai.meldavex.Grow

/**
 * The calls the tracking plugin makes to the Grow SDK.
 */
open class GrowSDKWrapper {
    open fun setUserId(userId: String?) = Grow.Device.setUserId(userId)

    open fun sendEvent(name: String, details: Map<String, Any?>) = Grow.Event.send(name, details)
}

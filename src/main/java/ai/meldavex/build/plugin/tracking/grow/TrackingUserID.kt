package ai.meldavex.build.plugin.tracking.grow

import kotlinx.serialization.Serializable

/**
 * When this is absent from the configuration, no user ID script is injected.
 */
@Serializable
@Suppress("VariableNaming")
data class TrackingUserID(
    // JavaScript run in the page; its result is used as the user ID.
    val script: String
)

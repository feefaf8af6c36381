package ai.meldavex.campaign

import ai.meldavex.push.PushMessage
import kotlinx.serialization.Serializable

/** A campaign's content: the notification of a push campaign (absent for in-app campaigns). */
@Serializable
data class Contents(
    var grow: PushMessage? = null
)

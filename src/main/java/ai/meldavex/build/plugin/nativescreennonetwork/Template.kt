/*
 * Layout templates that the screen model selects between.
 */
package ai.meldavex.build.plugin.nativescreennonetwork

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class Template {
    @SerialName("FULL_BACKGROUND_FLOATING_ITEM")
    FullBackgroundFloatingItem,

    /**
     * JSON must use the SerialName spelling, not the Kotlin constant name.
     */
    @SerialName("SPLITTED_BACKGROUND_FLOATING_ITEM")
    SplitBackgroundFloatingItem
}

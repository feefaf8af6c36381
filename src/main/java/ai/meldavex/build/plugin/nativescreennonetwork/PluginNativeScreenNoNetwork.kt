/*
 * Serializable screen model: background, content, icon, template and title are required, and
 * either button may be absent.
 */
package ai.meldavex.build.plugin.nativescreennonetwork

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PluginNativeScreenNoNetwork(
    val background: Background,
    val content: Content,
    val icon: Icon,
    @SerialName("refresh_button")
    val refreshButton: Button? = null,
    @SerialName("settings_button")
    val settingsButton: Button? = null,
    val template: Template,
    val title: Title
)

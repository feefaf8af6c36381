/*
 * Holds the opt-in notifications screen configuration that kotlinx.serialization decodes, mapping
 * snake_case keys onto Kotlin properties.
 */
package ai.meldavex.build.plugin.nativescreenoptinnotifications

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The seven properties without defaults must be present in the input, or decoding fails; the four
 * nullable ones become null when their keys are absent.
 */
@Serializable
data class PluginConfigOptinNotifications(
	@SerialName("accept_button")
    val acceptButton: Button,
	val background: Background,
	@SerialName("cancel_button")
    val cancelButton: Button,
	val content: Content,
	@SerialName("presentation_moment")
    val presentationMoment: PresentationMoment,
	val template: Template,
	val title: Title,
	@SerialName("repeat_sessions_count_number")
    val repeatSessionsCountNumber: Int? = null,
	@SerialName("section_index")
    val sectionIndex: Int? = null,
	@SerialName("after_min_moment_count_number")
    val afterMinMomentCountNumber: Int? = null,
	val path: String? = null,
)

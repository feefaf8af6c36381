/*
 * Lists the moments the screen can be presented at, each decoded from the snake_case string in its
 * SerialName.
 */
package ai.meldavex.build.plugin.nativescreenoptinnotifications

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class PresentationMoment {
	@SerialName("app_start")
	AppStart,
	@SerialName("did_login")
    DidLogin,
	@SerialName("path")
    Path,
	@SerialName("section_display")
    SectionDisplay,
}

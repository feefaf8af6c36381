/*
 * Enumerates the two templates, each decoded only from the exact uppercase string in its
 * SerialName.
 */
package ai.meldavex.build.plugin.nativescreenoptinnotifications

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class Template {
	@SerialName("FULL_BACKGROUND")
	FullBackground,
	@SerialName("SPLITTED_BACKGROUND")
    SplittedBackground,
}

/*
 * Serializable JSON form of a color-background config, with snake_case keys mapped via SerialName.
 */
package ai.meldavex.build.plugin.splashscreen.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class SplashScreenConfigColorDomain(
    val logo: LogoDomain? = null,
    @SerialName("background_type")
    val backgroundType: String,
    @SerialName("background_color")
    val backgroundColorString: String
) : SplashScreenConfigDomain

package ai.meldavex.build.plugin.nativescreenoptinnotifications

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

// ----- Plugin::Config::Content -----
@Serializable
data class Content(
    val text: String,

    @SerialName("text_style")
    val textStyle: TextStyle
)

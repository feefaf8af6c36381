/*
 * Maps section indexes to header background colors, either built from an app Config or read from
 * JSON through Gson, and toString writes it back as JSON. Key -1 is the login section, and the
 * other keys are positions in config.sections.
 */
package ai.meldavex.mobile.framework.plugins.statusbar

import androidx.annotation.Keep

import app.config.Config
import app.config.ConfigSectionProvider

import com.google.gson.GsonBuilder
import com.google.gson.annotations.SerializedName

@Keep
data class StatusBarConfig(
    @SerializedName("color_map")
    val colorMap: Map<Int, Int>
) {
    companion object {
        fun fromConfig(config: Config): StatusBarConfig {
            val colorMap = mutableMapOf<Int, Int>()

            // The login section is stored under index -1
            if (config.login is ConfigSectionProvider) {
                config.login.section.header?.style?.backgroundColor?.let {
                    colorMap[-1] = it
                }
            }

            // A section with no header, style or color gets no entry, so colors on sections 0 and
            // 2 only give keys 0 and 2 and leave 1 absent.
            config.sections.forEachIndexed { index, section ->
                section.header?.style?.backgroundColor?.let {
                    colorMap[index] = it
                }
            }

            return StatusBarConfig(colorMap)
        }

        fun fromJson(jsonString: String): StatusBarConfig {
            val gson = GsonBuilder().create()
            return gson.fromJson(jsonString, StatusBarConfig::class.java)
        }
    }

    override fun toString(): String {
        val gson = GsonBuilder().create()
        return gson.toJson(this)
    }
}

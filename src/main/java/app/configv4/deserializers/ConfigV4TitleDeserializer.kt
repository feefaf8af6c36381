/*
 * Turns a section-header JSON object into a ConfigV4Title by its "title_type" string. "image"
 * picks ConfigV4ImageTitle and "section_title" picks ConfigV4SectionNameTitle, and a private plain
 * Gson binds the whole object to the chosen class.
 */
package app.configv4.deserializers

import ai.meldavex.mobile.framework.configv4.model.ConfigV4ImageTitle
import ai.meldavex.mobile.framework.configv4.model.ConfigV4SectionNameTitle
import ai.meldavex.mobile.framework.configv4.model.ConfigV4Title
import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class ConfigV4TitleDeserializer : JsonDeserializer<ConfigV4Title> {
    private val gson = Gson()

    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext?,
    ): ConfigV4Title {
        // Matching is exact string equality, so any other value ends in IllegalArgumentException,
        // while an absent key makes get return null and throws before the when.
        val type = json.asJsonObject.get("title_type").asString
        return when {
            type == "image" -> gson.fromJson(json, ConfigV4ImageTitle::class.java)
            type == "section_title" -> gson.fromJson(json, ConfigV4SectionNameTitle::class.java)
            else -> throw IllegalArgumentException("Type $type is not supported for the section header title")
        }
    }
}

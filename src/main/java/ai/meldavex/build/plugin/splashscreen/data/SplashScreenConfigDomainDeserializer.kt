/*
 * Gson deserializer that reads background_type from a JSON object and passes the whole element, as
 * text, to kotlinx Json to decode the matching Domain class. Each branch re-parses the full
 * string, so the chosen class must declare every key present, including background_type itself.
 * Unknown or missing types throw instead of returning a default.
 */
package ai.meldavex.build.plugin.splashscreen.data

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import java.lang.reflect.Type

class SplashScreenConfigDomainDeserializer : JsonDeserializer<SplashScreenConfigDomain> {
    /**
     * The default Json instance rejects keys the target class does not declare, so extra fields
     * make decoding fail.
     */
    override fun deserialize(
        json: JsonElement?,
        type: Type?,
        context: JsonDeserializationContext?
    ): SplashScreenConfigDomain {
        // Null json or a missing key yields null and falls to the else branch; a json that is not
        // an object throws from asJsonObject.
        val backgroundType = json
            ?.asJsonObject
            ?.get("background_type")
            ?.asString

        // The "background_type" value selects which concrete config the JSON is decoded into
        return when (backgroundType) {
            "background_color" ->
                Json.decodeFromString<SplashScreenConfigColorDomain>(json.toString())

            "background_image" ->
                Json.decodeFromString<SplashScreenConfigImageDomain>(json.toString())

            "background_video" ->
                Json.decodeFromString<SplashScreenConfigVideoDomain>(json.toString())

            else -> {
                // For example, "background_gradient" produces a message quoting that value, and a
                // missing key shows 'null'.
                throw IllegalArgumentException("Unsupported splashscreen plugin <background_type>: '$backgroundType'")
            }
        }
    }
}

/*
 * Value kinds, serialized under the lowercase names number, boolean and string rather than the
 * constant names.
 */
package ai.meldavex.build.plugin.tracking.grow

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@Suppress("EnumNaming")
enum class ValueType {
    @SerialName("number")
    Number,
    @SerialName("boolean")
    Boolean,
    @SerialName("string")
    String
}

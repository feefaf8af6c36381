package ai.meldavex.campaign

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** How a condition's values are read: the type an event's or attribute's value must have. */
@Serializable
enum class ConditionValueType {
    @SerialName("Number")
    NUMBER,
    @SerialName("String")
    STRING,
    @SerialName("Boolean")
    BOOLEAN,
    @SerialName("Date")
    DATE
}

/** How a value is compared with a condition's values; any other than these four is equality. */
@Serializable
enum class ConditionValueOperator {
    @SerialName("Equal")
    EQUAL,
    @SerialName("Greater")
    GREATER,
    @SerialName("Less")
    LESS,
    @SerialName("GreaterOrEqual")
    GREATER_OR_EQUAL,
    @SerialName("LessOrEqual")
    LESS_OR_EQUAL
}

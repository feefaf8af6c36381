/*
 * Lists the attribute value types with stable integer codes, and fromInt maps a stored code back,
 * returning null for any unknown code.
 */
package ai.meldavex.attribute

enum class AttributeType(val value: Int) {
    STRING(1),
    NUMBER(2),
    BOOLEAN(3),
    DATE(4);

    companion object {
        fun fromInt(value: Int): AttributeType? =
            when (value) {
                1 -> STRING
                2 -> NUMBER
                3 -> BOOLEAN
                4 -> DATE
                else -> null
            }
    }
}

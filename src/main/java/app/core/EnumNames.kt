package app.core

/**
 * Names of the Int codes that config classes print.
 */
object EnumNames {

    /**
     * Title positions: 1 center, 2 left, 3 right; any other value is "null".
     */
    fun positionName(position: Int): String = when (position) {
        1 -> "CENTER"
        2 -> "LEFT"
        3 -> "RIGHT"
        else -> "null"
    }
}

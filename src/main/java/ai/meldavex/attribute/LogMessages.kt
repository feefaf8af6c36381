package ai.meldavex.attribute

/**
 * Builds log and error messages from their parts.
 */
object LogMessages {
    fun concat(vararg parts: String): String = parts.joinToString("")
}

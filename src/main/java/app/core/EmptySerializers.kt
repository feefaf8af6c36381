package app.core

/** Helpers that the bridge and the injections share. */
object EmptySerializers {
    /** A script result without the quotes that evaluateJavascript puts around a string. */
    fun normalizeResult(result: String): String = result.removePrefix("\"").removeSuffix("\"")

    fun <T> applyToEach(items: Iterable<T>, action: (T) -> Unit) {
        items.notifyEach(action)
    }
}

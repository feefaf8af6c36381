package util

import app.core.EmptySerializers

/**
 * A script result as evaluateJavascript gives it, less the quotes around a string: "\"x\"" gives "x".
 */
fun String.normalizeJsResult(): String = EmptySerializers.normalizeResult(this)

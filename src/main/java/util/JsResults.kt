package util

/**
 * A script result as evaluateJavascript gives it, less the quotes around a string: "\"x\"" gives "x".
 */
fun String.normalizeJsResult(): String = removePrefix("\"").removeSuffix("\"")

package util

import app.core.BridgeHelpers

/**
 * A script result as evaluateJavascript gives it, less the quotes around a string: "\"x\"" gives "x".
 */
fun String.normalizeJsResult(): String = BridgeHelpers.normalizeResult(this)

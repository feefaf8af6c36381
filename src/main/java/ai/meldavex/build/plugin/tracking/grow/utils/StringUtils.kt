/*
 * Strips at most one leading and one trailing double quote, each independently.
 */
package ai.meldavex.build.plugin.tracking.grow.utils

fun String.removeJsResultQuotes() = removePrefix("\"").removeSuffix("\"")

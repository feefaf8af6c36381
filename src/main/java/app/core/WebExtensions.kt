package app.core

import android.net.Uri

/** Calls each listener of a copy, so a listener may remove itself while it is told. */
fun <T> Iterable<T>.notifyEach(action: (T) -> Unit) {
    toList().forEach(action)
}

/** The url as a Uri, or null for an empty one. */
fun String.toUri(): Uri? = if (isEmpty()) null else Uri.parse(this)

private val inAppSchemes = setOf("http", "https", "about", "javascript", "data", "blob", "file", "native", "intent")

/** A url that another app opens (tel:, mailto:, market:, ...), never the web view. */
val String.isExternal: Boolean
    get() = toUri()?.scheme?.lowercase()?.let { it !in inAppSchemes } ?: false

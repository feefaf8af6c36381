package utils

/**
 * Calls [action] for each item of a copy of [items], so that an item may remove itself.
 */
fun <T> forEachItem(items: Iterable<T>, action: (T) -> Unit) {
    items.toList().forEach(action)
}

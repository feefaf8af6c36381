/*
 * Treats a MutableList<String> as a stack whose top is its last element; pop and peek return null
 * on an empty list.
 */
package ai.meldavex.inapp

fun MutableList<String>.pop(): String? {
    val returnVal = lastOrNull()
    if (isNotEmpty()) {
        removeAt(lastIndex)
    }
    return returnVal
}

fun MutableList<String>.push(item: String): Boolean {
    return add(item)
}

fun MutableList<String>.peek(): String? {
    return lastOrNull()
}

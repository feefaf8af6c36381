package ai.meldavex.inapp

fun <T> MutableList<String>.pop(): String? {
    val returnVal = lastOrNull()
    if (isNotEmpty()) {
        removeAt(lastIndex)
    }
    return returnVal
}

fun <T> MutableList<String>.push(item: String): Boolean {
    return add(item)
}

fun <T> MutableList<String>.peek(): String? {
    return lastOrNull()
}

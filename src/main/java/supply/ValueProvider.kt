package supply

/**
 * Supplies one value when asked.
 */
fun interface ValueProvider {
    fun get(): Any
}

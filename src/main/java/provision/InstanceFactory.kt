package provision

/**
 * Makes a new instance each time get is called.
 */
fun interface InstanceFactory {
    fun get(): Any
}

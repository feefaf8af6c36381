/*
 * A single-method interface, so a Kotlin lambda can serve as the callback.
 */
package events

fun interface EventCallback {
    fun onEvent(event: Event)
}

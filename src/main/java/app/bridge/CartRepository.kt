/*
 * Keeps an integer value per counter id and broadcasts each change to two listener lists: counter
 * event listeners, which receive a notifier object, and cart value listeners, which receive the id
 * and the new value. setCounter is the only method that writes. It stores the value before
 * notifying either list, so a listener calling getCounter already sees the new value.
 */
package app.bridge

import ai.meldavex.build.plugin.tracking.grow.TextHelpers
import ai.meldavex.mobile.framework.exported.controllers.CartController
import ai.meldavex.mobile.framework.exported.listeners.CartValueListener
import app.core.notifyEach
import logging.Logger
import app.section.web.ProgressNotifier

internal class CartRepository : CounterStore, CartController {
    private val counters = LinkedHashMap<String, Int>()
    private val listeners = ArrayList<CounterEventListener>()
    // The plugins' listeners: kept when the screen's sections are rebuilt (clearCounterListeners).
    private val cartValueListeners = ArrayList<CartValueListener>()

    override fun addCartValueListener(listener: CartValueListener) {
        cartValueListeners += listener
    }

    override fun removeCartValueListener(listener: CartValueListener) {
        cartValueListeners -= listener
    }

    override fun addCounterListener(listener: CounterEventListener) {
        listeners += listener
    }

    override fun removeCounterListener(listener: CounterEventListener) {
        listeners -= listener
    }

    override fun setCounter(value: Int, counterId: String) {
        Logger.log(TextHelpers.concatWithInt("CartRepo - new cart value is ", value))

        val oldVal = counters[counterId]
        // A repeated value is dropped before storing or notifying, so calling setCounter(3, "a")
        // twice notifies the listeners once.
        if (oldVal != null && oldVal == value) {
            return // do not update - value was not changed
        }
        // The first value stored for an id is announced with a NewCounterNotifier, and every later
        // change with a ProgressNotifier.
        val notifier = if (oldVal == null) {
           NewCounterNotifier(counterId, value)
        } else {
            ProgressNotifier(counterId, value, 1)
        }

        Logger.log(TextHelpers.concatWithInt("CartRepo - notify about a new value ", value))
        counters[counterId] = value
        listeners.notifyEach(notifier)
        // Iterates over a copy, so a listener that adds or removes cart value listeners inside
        // onValueChange does not disturb the loop.
        cartValueListeners.toList().forEach { it.onValueChange(counterId, value) }
    }

    override fun clearCounterListeners() {
        listeners.clear()
    }

    override fun getCounter(counterId: String): Int {
        // An id that was never set reads as 0, the same as a stored 0.
        return counters.getOrElse(counterId) { 0 }
    }
}

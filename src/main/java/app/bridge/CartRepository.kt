package app.bridge

import ai.meldavex.build.plugin.tracking.grow.TextHelpers
import ai.meldavex.mobile.framework.exported.controllers.CartController
import ai.meldavex.mobile.framework.exported.listeners.CartValueListener
import app.core.notifyEach
import app.logging.Logger
import app.section.web.ProgressNotifier

internal class CartRepository : WebViewHost, CartController {
    private val counters = LinkedHashMap<String, Int>()
    private val listeners = ArrayList<TabEventListener>()
    // The plugins' listeners: kept when the screen's sections are rebuilt (reload).
    private val cartValueListeners = ArrayList<CartValueListener>()

    override fun addCartValueListener(listener: CartValueListener) {
        cartValueListeners += listener
    }

    override fun removeCartValueListener(listener: CartValueListener) {
        cartValueListeners -= listener
    }

    override fun setTabListener(listener: TabEventListener) {
        listeners += listener
    }

    override fun removeTabListener(listener: TabEventListener) {
        listeners -= listener
    }

    override fun openTab(index: Int, counterId: String) {
        Logger.log(TextHelpers.concatWithInt("CartRepo - new cart value is ", index))

        val oldVal = counters[counterId]
        // Repeating the same value for a counter sends no notification.
        if (oldVal != null && oldVal == index) {
            return // do not update - value was not changed
        }
        // The first value for a counter id gets a new-counter notifier; later changes get a
        // progress notifier.
        val f = if (oldVal == null) {
           NewCounterNotifier(counterId, index)
        } else {
            ProgressNotifier(counterId, index, 1)
        }

        Logger.log(TextHelpers.concatWithInt("CartRepo - notify about a new value ", index))
        counters[counterId] = index
        listeners.notifyEach(f)
        cartValueListeners.toList().forEach { it.onValueChange(counterId, index) }
    }

    override fun reload() {
        listeners.clear()
    }

    override fun indexOfTab(counterId: String): Int {
        // Unknown counter ids report 0.
        return counters.getOrElse(counterId) { 0 }
    }
}

package ai.meldavex.mobile.framework.exported.controllers

import ai.meldavex.mobile.framework.exported.listeners.CartValueListener

/**
 * The cart counters that the sections report, for plugins to follow.
 */
interface CartController {
    fun addCartValueListener(listener: CartValueListener)
    fun removeCartValueListener(listener: CartValueListener)
}

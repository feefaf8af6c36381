package app.core

import app.bridge.CounterEventListener
import app.tabbar.TabBarManager

/**
 * Hears the counter store (CartRepository) for the tab bar (kind 1, the one kind there is): a new
 * counter and a changed one both show their count on the badges of that counter's tabs.
 */
class TabBarListener(private val kind: Int, private val target: Any) : CounterEventListener {
    override fun onCounterChanged(count: Int, counterId: String) = onCount(count, counterId)

    override fun onCounterAdded(count: Int, counterId: String) = onCount(count, counterId)

    private fun onCount(count: Int, counterId: String) = (target as TabBarManager).updateBadge(count, counterId)
}

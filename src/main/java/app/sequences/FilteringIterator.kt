/*
 * Lazily yields the items of the owner's sequence whose predicate result equals sendWhen. It looks
 * ahead one item, so hasNext and next can be called in any order.
 */
package app.sequences

import java.util.NoSuchElementException

internal class FilteringIterator<T>(private val owner: FilteringSequence<T>) : Iterator<T> {
    private val iterator = owner.sequence.iterator()
    /**
     * After next hands out an item the state goes back to -1, so the next call searches again, and
     * once it is 0 calcNext never runs again.
     */
    private var nextState: Int = -1 // -1 for unknown, 0 for done, 1 for continue
    private var nextItem: T? = null

    private fun calcNext() {
        while (iterator.hasNext()) {
            val item = iterator.next()
            if ((owner.predicate(item) == owner.sendWhen)) {
                nextItem = item
                nextState = 1
                return
            }
        }
        nextState = 0
    }

    override fun next(): T {
        if (nextState == -1)
            calcNext()
        if (nextState == 0)
            throw NoSuchElementException()
        val result = nextItem
        nextItem = null
        nextState = -1
        @Suppress("UNCHECKED_CAST")
        return result as T
    }

    override fun hasNext(): Boolean {
        if (nextState == -1)
            calcNext()
        return nextState == 1
    }
}

package app.bridge

/** Tells a counter listener (a TabEventListener) of the first value of a counter, as a closed tab. */
class NewCounterNotifier(private val counterId: String, private val value: Int) : (Any?) -> Unit {
    override fun invoke(target: Any?) {
        (target as TabEventListener).onTabClosed(value, counterId)
    }
}

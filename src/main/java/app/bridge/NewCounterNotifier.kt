package app.bridge

/** Tells a counter listener (a CounterEventListener) of the first value of a counter. */
class NewCounterNotifier(private val counterId: String, private val value: Int) : (Any?) -> Unit {
    override fun invoke(target: Any?) {
        (target as CounterEventListener).onCounterAdded(value, counterId)
    }
}

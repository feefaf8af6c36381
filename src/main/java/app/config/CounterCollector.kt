/*
 * Pairs a counter id with a script; toString prints the full script.
 */
package app.config

data class CounterCollector(
    val counterId: String,
    val script: String
) {
    override fun toString() = "ConfigCounterCollector(counterId=$counterId, script=${script})"
}

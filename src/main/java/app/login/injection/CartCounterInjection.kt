/*
 * Reads a numeric counter from a page script and stores it in a CounterStore under a fixed counter
 * id. The framework gets the escaped script and a result handler that parses each result as an
 * integer. A flag keeps continuous runs off from the start of a page load until it has ended.
 */
package app.login.injection

import ai.meldavex.mobile.framework.js.injections.InjectionRunner
import ai.meldavex.mobile.framework.js.injections.JsInjection
import app.bridge.CounterStore
import app.core.BridgeHelpers
import app.core.JsStrings

class CartCounterInjection(
    counterId: String,
    script: String,
    cartRepository: CounterStore
) :
    JsInjection {
    private val script = JsStrings.escape(script)
    /**
     * Starts true, so continuous passes that come before any Start run still fire.
     */
    private var active = true
    private val resultHandler: (String, InjectionRunner) -> Unit =
        CartCounterResultHandler(cartRepository, counterId)

    override fun getScript(): String = script

    override fun getResultHandler(): (String, InjectionRunner) -> Unit = resultHandler

    // Paused while a page starts loading; runs on continuous passes once the page has ended loading.
    override fun shouldBeCalled(url: String, type: JsInjection.RunType): Boolean {
        if (type == JsInjection.RunType.Start) active = false
        if (type == JsInjection.RunType.End) active = true
        return active && type == JsInjection.RunType.Continuous
    }

    class CartCounterResultHandler(
        private val cartRepository: CounterStore,
        private val counterId: String
    ) :
        (String, InjectionRunner) -> Unit {
        override fun invoke(result: String, runner: InjectionRunner) {
            // A result that does not parse as an integer, such as an empty string, stores 0 and
            // overwrites any earlier count.
            val counter = BridgeHelpers.normalizeResult(result).toIntOrNull()
            cartRepository.setCounter(counter ?: 0, counterId)
        }
    }
}

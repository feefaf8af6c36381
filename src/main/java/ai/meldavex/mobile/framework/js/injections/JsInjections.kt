package ai.meldavex.mobile.framework.js.injections

/** The pattern of an injection that applies to every page. */
val anyUrlPattern = Regex(".*")

/** A result handler that ignores the script's result. */
val emptyResultHandler: (String, InjectionRunner) -> Unit = { _, _ -> }

/**
 * A script that runs at one run type (document start, document end or on each continuous pass) on
 * the pages whose url matches its pattern.
 */
class JsInjectionTyped @JvmOverloads constructor(
    private val script: String,
    private val runType: JsInjection.RunType,
    urlPattern: Regex? = null,
    private val resultHandler: (String, InjectionRunner) -> Unit = emptyResultHandler,
) : JsInjection {

    private val urlPattern = urlPattern ?: anyUrlPattern

    override fun shouldBeCalled(url: String, runType: JsInjection.RunType): Boolean =
        runType == this.runType && urlPattern.matches(url)

    override fun getScript(): String = script

    override fun getResultHandler(): (String, InjectionRunner) -> Unit = resultHandler
}

/** An injection that is never run: the placeholder of a feature that is off. */
object JsInjectionNever : JsInjection {
    override fun shouldBeCalled(url: String, runType: JsInjection.RunType): Boolean = false

    override fun getScript(): String = ""

    override fun getResultHandler(): (String, InjectionRunner) -> Unit = emptyResultHandler
}

/**
 * A script run once, when its owner hands it to an [InjectionRunner]. The script text may be
 * read when it runs (e.g. a stored user name).
 */
class JsInjectionSingleShot(
    private val scriptSource: () -> String,
    val resultHandler: (String, InjectionRunner) -> Unit = emptyResultHandler,
) {
    constructor(script: String, resultHandler: (String, InjectionRunner) -> Unit = emptyResultHandler) :
        this({ script }, resultHandler)

    val script: String
        get() = scriptSource()
}

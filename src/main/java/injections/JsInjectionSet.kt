package injections

import ai.meldavex.mobile.framework.js.injections.JsInjection
import app.login.injection.InjectionBucket
import app.login.injection.InjectionStore

/** The injections that one web view runs, e.g. the hidden web view of a logged-in check. */
interface JsInjectionsHolder : InjectionBucket

/** An ordered set of injections; the [Builder] itself is the holder handed to a web view. */
object JsInjectionSet {
    class Builder : JsInjectionsHolder, InjectionBucket by InjectionStore.InjectionList() {
        fun add(injection: JsInjection) = addInjection(injection)

        fun addAll(injections: List<JsInjection>) = addInjections(injections)
    }
}

package app.core

import ai.meldavex.mobile.framework.js.injections.JsInjection
import app.login.injection.InjectionBucket
import app.webview.InjectionCallbacks

/** Runs the injections of a bucket that apply to a page url at a run type. */
class JsInjector(private val bucket: InjectionBucket) {
    var callbacks: InjectionCallbacks? = null

    fun inject(url: String, runType: JsInjection.RunType) {
        // Every injection is asked, since shouldBeCalled may keep state per run type.
        bucket.getInjectionsFor(url, runType).forEach { callbacks?.run(it) }
    }
}

package app.login.injection

import ai.meldavex.mobile.framework.js.injections.JsInjection

/** The injections of one section (or web view). */
interface InjectionBucket {
    fun addInjections(injections: List<JsInjection>)
    fun addInjection(injection: JsInjection)
    fun getInjectionsFor(url: String, runType: JsInjection.RunType): ArrayList<JsInjection>
    fun getAll(): ArrayList<JsInjection>
}

/** The injections of all sections, one bucket per section id. */
interface InjectionRegistry {
    fun clear()
    fun getInjectionList(id: Int): InjectionBucket
}

/** The names under which web views build an empty bucket of their own. */
object InjectionStores {
    @Suppress("FunctionName")
    fun InjectionStore(): InjectionBucket = app.login.injection.InjectionStore.InjectionList()
}

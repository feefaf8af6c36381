package app.bridge

import ai.meldavex.mobile.framework.js.interfaces.JsInterfaceInjection

/** The JS interfaces that every section's web view gets (from the app and its plugins). */
class JsInterfaceStore : JsInterfaceRegistry {
    private val interfaces = ArrayList<JsInterfaceInjection>()

    override fun add(injection: JsInterfaceInjection) {
        interfaces.add(injection)
    }

    override fun addAll(injections: List<JsInterfaceInjection>) {
        interfaces.addAll(injections)
    }

    override fun getAll(): ArrayList<JsInterfaceInjection> = interfaces

    override fun clear() = interfaces.clear()
}

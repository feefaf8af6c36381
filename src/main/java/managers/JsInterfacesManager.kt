package managers

import ai.meldavex.mobile.framework.js.interfaces.JsInterfaceInjection
import app.bridge.JsInterfaceRegistry

/**
 * The JS interfaces of the config in force, which every section adds to its web view.
 */
class JsInterfacesManager : JsInterfaceRegistry {
    private val interfaces = ArrayList<JsInterfaceInjection>()

    override fun add(injection: JsInterfaceInjection) {
        interfaces += injection
    }

    override fun addAll(injections: List<JsInterfaceInjection>) {
        interfaces += injections
    }

    override fun getAll(): ArrayList<JsInterfaceInjection> = interfaces

    override fun clear() = interfaces.clear()
}

package jsbridge

/** The presenter's name for the factory of the JS interfaces that every section gets. */
typealias JsInterfacesFactory = app.login.js.JsInjectionFactory

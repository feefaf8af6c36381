package injections

/** The presenter's name for the injections of all sections, one bucket per section id. */
typealias JsInjectionsManager = app.login.injection.InjectionRegistry

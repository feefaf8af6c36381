package app.location

/** The web view's name for the geolocation delegate. */
typealias LocationDelegate = app.core.LocationDelegate

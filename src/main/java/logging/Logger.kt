package logging

/** The app's log (app.logging.Logger2) under the names that other files import. */
typealias Logger = app.logging.Logger2
typealias Logger2 = app.logging.Logger2

package app.core

/** The tab state's name for the listener that PlayerControls takes. */
typealias TabRequestListener = app.bridge.PlayerListener

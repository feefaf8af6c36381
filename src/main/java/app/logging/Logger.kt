package app.logging

/**
 * The framework's log ([logging.Logger]) under the names the app's parts import.
 */
typealias Logger = logging.Logger
typealias Logger2 = logging.Logger

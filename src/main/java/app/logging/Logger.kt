package app.logging

/**
 * The framework's log ([logging.Logger]) under the name the app's parts import.
 */
typealias Logger = logging.Logger

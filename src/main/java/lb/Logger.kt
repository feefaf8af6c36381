package lb

/**
 * The framework's log ([logging.Logger]) under the names some plugins import.
 */
typealias Logger = logging.Logger
typealias Logger2 = logging.Logger

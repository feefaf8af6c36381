package events

/**
 * An observer kept in an ObserverRegistry.
 */
interface Observer

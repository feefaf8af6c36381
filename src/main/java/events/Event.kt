package events

/**
 * Something that happened, handed to an EventCallback.
 */
interface Event

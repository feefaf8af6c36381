package util

/**
 * The web views' default user agent, as the screen reads it when it starts.
 */
var configUserAgent: String = ""

package app.request

/**
 * A request for the config JSON at url.
 */
data class ConfigRequest(val url: String)

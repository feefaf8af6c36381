package managers

/**
 * The presenter's name for the config repository.
 */
internal typealias ConfigManager = app.bridge.ConfigRepository

package managers

/**
 * The status bar colours in force: set from the config's status-bar values, cleared with each config.
 */
class StatusBarManager {
    var config: String? = null

    fun clear() {
        config = null
    }
}

package app.config

/**
 * A login strategy that has its own login section.
 */
interface ConfigSectionProvider {
    val section: ConfigSection
}

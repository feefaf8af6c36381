/*
 * Holds the top-level app configuration as one data class with value-based equality and copy
 * support.
 */
package app.config

/**
 * sections is a mutable ArrayList, so its items can change even though the reference cannot.
 */
data class Config(
    val schemaVersion: Double,
    val configVersion: Double,
    val configFileUrl: String,
    val shouldAutoPullConfig: Boolean,
    val environment: ConfigEnvironment?,
    val externalLinksPolitics: ConfigExternalLinkPoliticsSet,
    val sectionsLoading: ConfigSectionsLoading,
    val sections: ArrayList<ConfigSection>,
    val login: ConfigLoginStrategy?,
    val plugins: Map<String, String>,
    val style: ConfigStyle,
    val tabBarStyle: TabBarStyle
)

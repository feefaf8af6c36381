package ai.meldavex.mobile.framework.configv4.model

import com.google.gson.annotations.SerializedName as b_2

/**
 * The root of the v4 config JSON. Gson fills it, so a missing key leaves its field null or zero
 * whatever the Kotlin type says.
 */
data class ConfigV4(
    @b_2("schema_version")
    val schemaVersion: Double,
    @b_2("config_version")
    val configVersion: Double,
    @b_2("conf_file_url")
    val confFileURL: String?,
    @b_2("auto_conf_polling")
    val autoConfPolling: Boolean,
    @b_2("environment")
    val environment: ConfigV4Environment?,
    @b_2("external_links")
    val externalLinks: ConfigV4ExternalLinks,
    @b_2("sections_loading")
    val sectionsLoading: ConfigV4SectionsLoading,
    @b_2("counter_sources")
    val counterSources: List<ConfigV4CounterSource>,
    @b_2("sections")
    val sections: List<ConfigV4Section>,
    @b_2("login")
    val login: ConfigV4Login,
    @b_2("plugins")
    val plugins: ConfigV4Plugins,
    @b_2("tab_bar_style")
    val tabBarStyle: ConfigV4TabBarStyle
)

package ai.meldavex.mobile.framework.configv4.model

import com.google.gson.annotations.SerializedName

/**
 * The root of the v4 config JSON. Gson fills it, so a missing key leaves its field null or zero
 * whatever the Kotlin type says.
 */
data class ConfigV4(
    @SerializedName("schema_version")
    val schemaVersion: Double,
    @SerializedName("config_version")
    val configVersion: Double,
    @SerializedName("conf_file_url")
    val confFileURL: String?,
    @SerializedName("auto_conf_polling")
    val autoConfPolling: Boolean,
    @SerializedName("environment")
    val environment: ConfigV4Environment?,
    @SerializedName("external_links")
    val externalLinks: ConfigV4ExternalLinks,
    @SerializedName("sections_loading")
    val sectionsLoading: ConfigV4SectionsLoading,
    @SerializedName("counter_sources")
    val counterSources: List<ConfigV4CounterSource>,
    @SerializedName("sections")
    val sections: List<ConfigV4Section>,
    @SerializedName("login")
    val login: ConfigV4Login,
    @SerializedName("plugins")
    val plugins: ConfigV4Plugins,
    @SerializedName("tab_bar_style")
    val tabBarStyle: ConfigV4TabBarStyle
)

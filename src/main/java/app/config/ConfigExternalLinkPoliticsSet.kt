/*
 * Holds Int settings for same-domain and different-domain links, plus custom ExternalLinkPolitic
 * rules.
 */
package app.config

data class ConfigExternalLinkPoliticsSet(
    val sameDomain: Int,
    val differentDomain: Int,
    val custom: List<ExternalLinkPolitic>
)

/*
 * Holds a default section number and tiers of section numbers as nested lists.
 */
package app.config

data class ConfigSectionsLoading(
    val defaultSection: Int,
    val sectionTiers: List<List<Int>>,
)

/*
 * Serializable logo reference: a drawable filename plus a width given as a percentage of the
 * menu's usable width.
 */
package ai.meldavex.build.plugin.nativemenu

import kotlinx.serialization.Serializable

@Serializable
data class Logo(
    val filename: String,
    val size: Long
)

/*
 * Serializable logo entry holding a filename and Long size, nested inside decoded config objects.
 */
package ai.meldavex.build.plugin.splashscreen.data

import kotlinx.serialization.Serializable

@Serializable
data class LogoDomain(val filename: String, val size: Long)

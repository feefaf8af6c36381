/*
 * Wraps a single image name as a data class value.
 */
package app.config

data class LocalConfigImage(val name: String)

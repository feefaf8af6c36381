/*
 * Holds badge settings: which counter it shows, whether zero displays, and its style.
 */
package app.config

data class Badge (
    val counterId: String,
    val showZero: Boolean,
    val style: BadgeStyle
) {
    override fun toString() = "ConfigBadge(" +
        "counterId=$counterId, " +
        "showZero=$showZero, " +
        "style=$style" +
    ")"
}

package app.config

/**
 * Where a floating button sits on its section.
 */
enum class FeaturePosition {
    BOTTOM_RIGHT
}

package ai.meldavex.build.plugin.nativemenu

import android.content.res.Resources

private const val ANIMATION_DURATION = 200L

// Converts typographic points (1/72 inch) to a size relative to the scaled density.
internal fun Number.pointsToPixels(resources: Resources): Float {
    val value = this.toFloat()
    // Example: densityDpi 480, scaledDensity 3, 12 points gives (480/72)*12/3 ≈ 26.7.
    return (resources.displayMetrics.densityDpi.toFloat() / 72) * value / resources.displayMetrics.scaledDensity
}

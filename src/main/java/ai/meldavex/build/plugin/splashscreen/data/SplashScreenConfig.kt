/*
 * Base type for parsed splash screen configs; each subclass supplies an optional logo that the
 * helper methods read.
 */
package ai.meldavex.build.plugin.splashscreen.data

import android.net.Uri

sealed class SplashScreenConfig {

    abstract val logo: Logo?

    fun hasLogo(): Boolean {
        return logo != null
    }

    /**
     * requireNotNull throws IllegalArgumentException when logo is null, so check hasLogo() first.
     */
    fun requireLogoSizePercent(): Float = requireNotNull(logo?.sizePercent)

    fun requireLogoUri(): Uri = requireNotNull(logo?.logoImageUri)
}

/*
 * Pairs a logo image Uri with a Float size used by splash configs.
 */
package ai.meldavex.build.plugin.splashscreen.data

import android.net.Uri

data class Logo(val logoImageUri: Uri, val sizePercent: Float)

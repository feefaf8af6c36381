/*
 * Turns a splash screen JSON string into a resolved config. parse has Gson build one of the video,
 * image or color domain variants, and a matching toInternal then converts it. Filenames are looked
 * up as drawable or raw resources of the activity from globalPluginAccessPoint and turned into
 * android.resource Uris, so that activity must be set before parse runs.
 */
package ai.meldavex.build.plugin.splashscreen.data

import ai.meldavex.mobile.framework.exported.plugin.hub.GlobalPluginAccessPoint
import ai.meldavex.mobile.framework.shared.getDrawableId
import ai.meldavex.mobile.framework.shared.getRawId

import android.content.ContentResolver
import android.content.Context
import android.graphics.Color
import android.net.Uri

import com.google.gson.GsonBuilder

class SplashScreenConfigurationParser(
  private val globalPluginAccessPoint: GlobalPluginAccessPoint,
) {

  /**
   * The adapter is needed because the domain type is an interface, and Gson cannot choose a
   * concrete variant for an interface on its own.
   */
  private val gson = GsonBuilder().apply {
    registerTypeAdapter(
      SplashScreenConfigDomain::class.java,
      SplashScreenConfigDomainDeserializer(),
    )
  }.create()

  private fun getDrawableUri(context: Context, filename: String): Uri {
    val resourceId = getDrawableId(context, filename)
    return resourceUri(context, resourceId)
  }

  private fun getRawUri(context: Context, filename: String): Uri {
    val resourceId = getRawId(context, filename)
    return resourceUri(context, resourceId)
  }

  private fun resourceUri(context: Context, resourceId: Int): Uri {
    val resources = context.resources
    return Uri.Builder()
      .scheme(ContentResolver.SCHEME_ANDROID_RESOURCE)
      .authority(resources.getResourcePackageName(resourceId))
      .appendPath(resources.getResourceTypeName(resourceId))
      .appendPath(resources.getResourceEntryName(resourceId))
      .build()
  }

  private fun SplashScreenConfigColorDomain.toInternal(): SplashScreenConfigColor {
    return SplashScreenConfigColor(
      logo = logo?.toInternal(),
      backgroundColorInt = Color.parseColor(backgroundColorString),
    )
  }

  private fun SplashScreenConfigImageDomain.toInternal(): SplashScreenConfigImage {
    return SplashScreenConfigImage(
      logo = logo?.toInternal(),
      backgroundImageUri = getDrawableUri(
        globalPluginAccessPoint.activity,
        backgroundImageFilename,
      ),
    )
  }

  private fun SplashScreenConfigVideoDomain.toInternal(): SplashScreenConfigVideo {
    return SplashScreenConfigVideo(
      logo = logo?.toInternal(),
      backgroundVideoUri = getRawUri(
        globalPluginAccessPoint.activity,
        backgroundVideoFilename,
      ),
      showFullVideoBefore = showFullVideoBefore,
    )
  }

  private fun LogoDomain.toInternal(): Logo? {
    return Logo(
      logoImageUri = getDrawableUri(globalPluginAccessPoint.activity, this.filename),
      sizePercent = toPercent(this.size.toFloat()),
    )
  }

  /**
   * Maps a size from 0 to 100 to a fraction from 0 to 1 and clamps values outside that range: 50
   * gives 0.5, 150 gives 1 and -5 gives 0.
   */
  private fun toPercent(value: Float): Float = when {
    value > 100 -> 1f
    value < 0 -> 0f
    else -> value / 100
  }

  fun parse(jsonString: String): SplashScreenConfig {
    val domain = gson.fromJson(
      jsonString,
      SplashScreenConfigDomain::class.java,
    )

    // The when has no else branch, so it relies on the domain type being sealed; each variant maps
    // to its own internal config.
    return when (domain) {
      is SplashScreenConfigVideoDomain -> domain.toInternal()
      is SplashScreenConfigImageDomain -> domain.toInternal()
      is SplashScreenConfigColorDomain -> domain.toInternal()
    }
  }
}

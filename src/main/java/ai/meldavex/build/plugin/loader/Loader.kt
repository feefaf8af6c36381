/*
 * Supplies a loading indicator for web sections. register decodes the JSON config and installs a
 * lifecycle listener that gives the login section and each reported section a progress delegate.
 * When a section asks to show progress, the delegate fills the given container with an inflated
 * GIF view sized from the config and then shows it; hiding only sets the container to gone.
 * initialize must run before progress is first shown, because inflation uses the global access
 * point's activity.
 */
package ai.meldavex.build.plugin.loader

import ai.meldavex.mobile.framework.exported.delegates.SectionProgressVisibilityDelegate
import ai.meldavex.mobile.framework.exported.plugin.hub.GlobalPluginAccessPoint
import ai.meldavex.mobile.framework.exported.plugin.hub.PluginAccessPoint
import ai.meldavex.mobile.framework.exported.plugin.plugin.Plugin
import ai.meldavex.mobile.framework.exported.plugin.plugin.SdkLifecycleListener
import ai.meldavex.mobile.framework.section.WebSectionController
import ai.meldavex.mobile.framework.shared.getDrawableId
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import pl.droidsonroids.gif.GifDrawable
import pl.droidsonroids.gif.GifImageView

class Loader : Plugin {
  private lateinit var accessPoint: PluginAccessPoint
  private lateinit var globalAccessPoint: GlobalPluginAccessPoint
  /**
   * Set in register and read only when progress is shown, so showing progress before register
   * throws.
   */
  private lateinit var configuration: PluginLoader

  override suspend fun initialize(globalAccessPoint: GlobalPluginAccessPoint) {
    this.globalAccessPoint = globalAccessPoint
  }

  override val id: String = "loader"

  override val info: Plugin.Info = Plugin.Info("1.0.2", "1")

  override fun register(accessPoint: PluginAccessPoint, config: String) {
    this.accessPoint = accessPoint
    // Decoding throws on malformed JSON or a missing key, because the PluginLoader properties have
    // no defaults.
    configuration = Json.decodeFromString(config)

    accessPoint.sdkLifecycleListener =
      object : SdkLifecycleListener {
        override fun onLoginSectionReady(controller: WebSectionController) {
          controller.setSectionProgressDelegate(object : SectionProgressVisibilityDelegate() {
            override fun onProgressShouldBeShown(progressView: ViewGroup) {
              setupProgressView(progressView)
              progressView.visibility = View.VISIBLE
            }

            override fun onProgressShouldBeHidden(progressView: ViewGroup) {
              progressView.visibility = View.GONE
            }
          })
        }

        override fun onSectionsReady(controllers: List<WebSectionController>) {
          controllers.forEach { controller ->
            controller.setSectionProgressDelegate(object : SectionProgressVisibilityDelegate() {
              override fun onProgressShouldBeShown(progressView: ViewGroup) {
                setupProgressView(progressView)
                progressView.visibility = View.VISIBLE
              }

              override fun onProgressShouldBeHidden(progressView: ViewGroup) {
                progressView.visibility = View.GONE
              }
            })
          }
        }
      }
  }

  override fun unregister() {
    accessPoint.sdkLifecycleListener = null
  }

  private fun setupProgressView(progressView: ViewGroup) {
    // Only the first show inflates the layout; later shows reuse the child that is already there.
    if (progressView.childCount == 0) {
      progressView.addView(
        globalAccessPoint.activity.layoutInflater.inflate(
          R.layout.loader,
          progressView,
          false
        )
      )
      progressView.findViewById<GifImageView>(R.id.loading_indicator)?.let { loadingIndicator ->
        val resourceId = loadingIndicator.context.getDrawableId(configuration.imageFilename)

        // The resource is first decoded as an animated GIF; if that throws, the same id is loaded
        // as a plain drawable.
        val drawable = runCatching {
          GifDrawable(loadingIndicator.resources, resourceId)
        }.getOrElse {
          ResourcesCompat.getDrawable(loadingIndicator.resources, resourceId, null)
        }

        loadingIndicator.setImageDrawable(drawable)

        // Clamps the percentage into a 0..1 fraction: 40 gives 0.4, 150 gives 1.0 and -5 gives
        // 0.0.
        val size = when {
          configuration.sizeOnScreen > 100 -> 1.0
          configuration.sizeOnScreen < 0 -> 0.0
          else -> configuration.sizeOnScreen / 100.toDouble()
        }

        (loadingIndicator.layoutParams as ConstraintLayout.LayoutParams).apply {
          // The cast requires the indicator's layout params to be ConstraintLayout params, and the
          // fraction sets both the width and height percentages.
          matchConstraintPercentHeight = size.toFloat()
          matchConstraintPercentWidth = size.toFloat()
        }

        // Makes the new constraint percentages take effect.
        loadingIndicator.requestLayout()
      }
    }
  }
}

/*
 * Shows a native screen asking the user to allow notifications, at a moment chosen in the plugin
 * configuration, and remembers across launches whether and when it was shown. The constructor
 * builds the view from a screen template and registers listeners for app start, login, section
 * selection or a web path. Each of these routes ends in presentScreen, which checks persisted
 * counters and then presents through NativeScreen. The accept button requests notification
 * authorization and the cancel button only dismisses. Launch counts, the launch of the first
 * presentation, moment occurrences and the choice flag live in one SharedPreferences file, read
 * and written through synchronized properties.
 */
package ai.meldavex.build.plugin.nativescreenoptinnotifications

import ai.meldavex.Grow
import ai.meldavex.build.screentemplates.ScreenTemplates
import ai.meldavex.mobile.framework.data.login.LoginEventListener
import ai.meldavex.mobile.framework.exported.listeners.SectionNavigationListener
import ai.meldavex.mobile.framework.exported.plugin.hub.GlobalPluginAccessPoint
import ai.meldavex.mobile.framework.exported.plugin.hub.PluginAccessPoint
import ai.meldavex.mobile.framework.exported.plugin.plugin.AndroidLifecycleListener
import ai.meldavex.mobile.framework.section.listeners.WebSectionListener
import ai.meldavex.mobile.framework.shared.getDrawable
import ai.meldavex.mobile.framework.shared.getFont
import ai.meldavex.mobile.framework.shared.toPixels
import android.content.Context.MODE_PRIVATE
import android.view.View
import java.net.URL
import logging.Logger

/**
 * When templates is null, nothing is configured, view stays null, and that null is what
 * NativeScreen is asked to present and dismiss.
 */
internal class OptinNotificationsController(
  private val globalAccessPoint: GlobalPluginAccessPoint,
  private val accessPoint: PluginAccessPoint,
  configuration: PluginConfigOptinNotifications,
  private val nativeScreen: NativeScreen = NativeScreen(globalAccessPoint.nativeOverlaysController),
  templates: ScreenTemplates? =
    ScreenTemplates(
      globalAccessPoint.activity,
      when (configuration.template) {
        Template.FullBackground -> ScreenTemplates.Layout.FULL_BACKGROUND
        Template.SplittedBackground -> ScreenTemplates.Layout.SPLIT_BACKGROUND
      },
    ),
) {
  companion object {
    /**
     * Name of the preferences file holding every key below; it is not private, so other code can
     * open the same file.
     */
    const val PREFERENCES = "BryjBuildPluginOptInNotifications"
    private const val KEY_LAUNCH_COUNT = "LaunchCount"
    private const val KEY_LAUNCH_COUNT_AT_FIRST_PRESENTATION = "LaunchCountAtFirstPresentation"
    private const val KEY_NOTIFICATIONS_HAS_BEEN_ACCEPTED = "NotificationsHasBeenAccepted"
    private const val KEY_PRESENTATION_ATTEMPT_COUNT = "PresentationAttemptCount"
  }

  // When null, launches are not counted and the screen is shown at most once; when set, it may
  // reappear every that many launches after the first presentation.
  private val repeatSessionsCountNumber: Int? = configuration.repeatSessionsCountNumber
  // Required for the app start and login moments; without it those moments only log a warning and
  // never present.
  private val afterMinMomentCountNumber: Int? = configuration.afterMinMomentCountNumber
  private val sharedPreferences = globalAccessPoint.activity.getSharedPreferences(PREFERENCES, MODE_PRIVATE)
  private val view: View?
  private var isViewPresented = false

  init {
    // Configure view
    if (templates != null) {
      // Each step returns a nullable template and the chain continues with ?., so a null return
      // from any step skips the rest of the chain.
      templates
        .configureTitle(
          configuration.title.text,
          globalAccessPoint.activity.getFont(configuration.title.textStyle.fontName),
          configuration.title.textStyle.fontSize.toFloat(),
          configuration.title.textStyle.textColor,
        )
        ?.configureContent(
          configuration.content.text,
          globalAccessPoint.activity.getFont(configuration.content.textStyle.fontName),
          configuration.content.textStyle.fontSize.toFloat(),
          configuration.content.textStyle.textColor,
        )
        ?.configureFirstActionButton(
          label = configuration.acceptButton.title,
          labelColor = configuration.acceptButton.buttonStyle.labelColor,
          typeface = globalAccessPoint.activity.getFont(configuration.acceptButton.buttonStyle.labelFontName),
          textSize = configuration.acceptButton.buttonStyle.labelFontSize.toFloat(),
          underline = configuration.acceptButton.buttonStyle.labelUnderline,
          backgroundColor = configuration.acceptButton.buttonStyle.backgroundColor,
          borderColor = configuration.acceptButton.buttonStyle.borderColor,
          borderWidth = configuration.acceptButton.buttonStyle.borderWidth?.toPixels(globalAccessPoint.activity.resources),
          cornerRadius = configuration.acceptButton.buttonStyle.radius?.toPixels(globalAccessPoint.activity.resources),
        ) {
          // The choice is recorded only when the authorization request's callback runs, not at the
          // moment the button is tapped.
          Grow.Device.requestNotificationAuthorization {
            onNotificationChoiceDone()
          }
        }?.configureSecondActionButton(
          label = configuration.cancelButton.title,
          labelColor = configuration.cancelButton.buttonStyle.labelColor,
          typeface = globalAccessPoint.activity.getFont(configuration.cancelButton.buttonStyle.labelFontName),
          textSize = configuration.cancelButton.buttonStyle.labelFontSize.toFloat(),
          underline = configuration.cancelButton.buttonStyle.labelUnderline,
          backgroundColor = configuration.cancelButton.buttonStyle.backgroundColor,
          borderColor = configuration.cancelButton.buttonStyle.borderColor,
          borderWidth = configuration.cancelButton.buttonStyle.borderWidth?.toPixels(globalAccessPoint.activity.resources),
          cornerRadius = configuration.cancelButton.buttonStyle.radius?.toPixels(globalAccessPoint.activity.resources),
        ) {
          // Cancel only hides the screen and leaves notificationChoiceDone false, so a configured
          // repeat can show it again on a later launch.
          onCancelled()
        }
    }
    // The background type is nullable. A Color or Image type whose value is missing, or an image
    // name for which getDrawable returns null, sets no background.
    if (templates != null) when (configuration.background.backgroundType) {
      BackgroundType.Color -> configuration.background.backgroundColor?.let { templates.setBackgroundColor(it) }
      BackgroundType.Image ->
        configuration
          .background
          .backgroundImageFilename
          ?.let { globalAccessPoint.activity.getDrawable(it) }
          ?.let { templates.setBackgroundImage(it) }

      null -> {} // Do nothing
    }
    // Runs after the background step, so for the split template a configured overlay color
    // replaces a background color set above.
    templates?.configureOverlayColor(configuration)
    view = templates?.getView()

    // Setup listeners

    globalAccessPoint.setAndroidLifecycleListener(
      object : AndroidLifecycleListener {
        // launchCount is incremented before presenting, so presentScreen compares against the
        // current launch. It is counted only when repeats are configured; otherwise it stays 0.
        override fun onCreate() {
          if (repeatSessionsCountNumber != null) {
            launchCount += 1
          }
          if (configuration.presentationMoment == PresentationMoment.AppStart) {
            handlePresentationMomentAppStartOrLogin()
          }
        }
      },
    )
    when (configuration.presentationMoment) {
      PresentationMoment.AppStart -> {} // Handled by the lifecycle listener above
      PresentationMoment.DidLogin ->
        accessPoint.setLoginEventListener(
          object : LoginEventListener() {
            override fun onLoginSuccessful() {
              handlePresentationMomentAppStartOrLogin()
            }
          },
        )

      // Copied into a local, so the listener compares against the value read when it was
      // registered.
      PresentationMoment.SectionDisplay -> if (configuration.sectionIndex != null) {
        val sectionIndex = configuration.sectionIndex
        accessPoint.sectionNavigationController.setListener(
          object : SectionNavigationListener() {
            override fun onSectionSelected(index: Int) {
              super.onSectionSelected(index)
              if (index == sectionIndex) {
                presentScreen()
              }
            }
          },
        )
      } else {
        Logger.warning("PluginConfigOptinNotifications.presentationMoment is \"section_display\" but field \"section_index\" is not set")
      }

      PresentationMoment.Path -> if (configuration.path != null) {
        // Every section gets a listener. Both page events can fire for one load, and the
        // isViewPresented check in presentScreen keeps the second event from presenting again.
        accessPoint.sectionControllers.forEach {
          it.addListener(
            object : WebSectionListener() {
              override fun onFinished(url: String) {
                // An address that URL() can't parse (about:blank, data:) has no path to match. Only
                // the path is compared, so the query and fragment do not matter.
                if (runCatching { URL(url).path }.getOrNull() == configuration.path) {
                  presentScreen()
                }
              }

              override fun onDomContentLoaded(url: String) {
                if (runCatching { URL(url).path }.getOrNull() == configuration.path) {
                  presentScreen()
                }
              }
            },
          )
        }
        // Also checks the current URL of the selected section when the user switches sections; a
        // section with no current URL is skipped.
        accessPoint.sectionNavigationController.setListener(object : SectionNavigationListener() {
          override fun onSectionSelected(index: Int) {
            accessPoint.sectionControllers[index].currentUrl?.let {
              if (runCatching { URL(it).path }.getOrNull() == configuration.path) {
                presentScreen()
              }
            }
          }
        })
      } else {
        Logger.warning("PluginConfigOptinNotifications.presentationMoment is \"path\" but field \"path\" is not set")
      }
    }
  }

  // Both color and opacity must be set, or nothing changes. The split template receives the color
  // as a plain background color and does not use the opacity. The full background template gets a
  // tint from the parsed color string and the opacity.
  private fun ScreenTemplates.configureOverlayColor(configuration: PluginConfigOptinNotifications) {
    val backgroundOverlayColor = configuration.background.backgroundOverlayColor
    if (backgroundOverlayColor == null) return
    val backgroundOverlayOpacity = configuration.background.backgroundOverlayOpacity
    if (backgroundOverlayOpacity == null) return
    if (configuration.template == Template.SplittedBackground) {
      this.setBackgroundColor(backgroundOverlayColor)
    } else {
      this.setTint(android.graphics.Color.parseColor(backgroundOverlayColor), backgroundOverlayOpacity)
    }
  }

  @Synchronized
  private fun dismissScreen() {
    // Returns early when nothing is shown, so a second cancel or accept does not dismiss twice.
    if (!isViewPresented) return
    Logger.info("Dismissing opt-in notifications screen")
    nativeScreen.dismiss(view)
    isViewPresented = false
  }

  // True once a first presentation launch has been stored; this class never removes that key, so
  // it stays true.
  private val hasBeenPresented: Boolean
    get() = launchCountAtFirstPresentation != null

  @get:Synchronized
  @set:Synchronized
  private var launchCount: Int
    get() = sharedPreferences.getInt(KEY_LAUNCH_COUNT, 0)
    set(launchCount) {
      // apply() updates the in-memory preferences at once and writes to disk in the background, so
      // the next read already sees the new value.
      sharedPreferences.edit().putInt(KEY_LAUNCH_COUNT, launchCount).apply()
    }

  @get:Synchronized
  @set:Synchronized
  private var launchCountAtFirstPresentation: Int?
    get() = if (!sharedPreferences.contains(KEY_LAUNCH_COUNT_AT_FIRST_PRESENTATION)) {
      null
    } else {
      sharedPreferences.getInt(KEY_LAUNCH_COUNT_AT_FIRST_PRESENTATION, 0)
    }
    set(launchCountAtFirstPresentation) {
      // Assigning null leaves any stored value unchanged.
      if (launchCountAtFirstPresentation != null) {
        sharedPreferences
          .edit()
          .putInt(KEY_LAUNCH_COUNT_AT_FIRST_PRESENTATION, launchCountAtFirstPresentation)
          .apply()
      }
    }

  @get:Synchronized
  @set:Synchronized
  private var notificationChoiceDone: Boolean
    get() = sharedPreferences.getBoolean(KEY_NOTIFICATIONS_HAS_BEEN_ACCEPTED, false)
    set(choiceDone) {
      sharedPreferences.edit().putBoolean(KEY_NOTIFICATIONS_HAS_BEEN_ACCEPTED, choiceDone).apply()
    }

  /**
   * Number of time the moment has occurred
   */
  @get:Synchronized
  @set:Synchronized
  private var presentationAttemptCount: Int
    get() = sharedPreferences.getInt(KEY_PRESENTATION_ATTEMPT_COUNT, 0)
    set(count) {
      sharedPreferences.edit().putInt(KEY_PRESENTATION_ATTEMPT_COUNT, count).apply()
    }

  private fun handlePresentationMomentAppStartOrLogin() {
    if (afterMinMomentCountNumber != null) {
      // Every occurrence is counted, including those after the minimum is reached, so from then on
      // each occurrence calls presentScreen. Example: with 3, occurrences 1 and 2 log 1/3 and 2/3,
      // and the third presents.
      presentationAttemptCount += 1
      if (presentationAttemptCount < afterMinMomentCountNumber) {
        Logger.info(
          "Minimum number of moment occurrences for opt-in notifications screen is not reached yet" +
            " ($presentationAttemptCount/$afterMinMomentCountNumber)",
        )
        return
      }
      presentScreen()
    } else {
      Logger.warning("PluginConfigOptinNotifications.presentationMoment is \"app_start\" or \"did_login\" but field \"after_min_moment_count_number\" is not set")
    }
  }

  @Synchronized
  internal fun presentScreen() {
    if (isViewPresented) {
      Logger.info("Opt-in notifications screen is already presented")
      return
    }
    @Suppress("KotlinConstantConditions")
    if (Grow.Device.getNotificationsAllowed() || notificationChoiceDone) {
      Logger.info("Notifications choice is already done")
      return
    }
    // With a repeat and a stored first launch, the screen is eligible only when launchCount minus
    // that launch is a positive multiple of the repeat. Example: first at 3 with repeat 3 makes
    // launches 6, 9 and so on eligible. At launch 5 the remainder is 2, so the next launch is 3 +
    // 2 + (3 - 2) = 6, and the log says 1 launch.
    if (repeatSessionsCountNumber != null && launchCountAtFirstPresentation != null) {
      // The equality test rejects the launch of the first presentation itself, where a difference
      // of 0 would otherwise divide evenly; the log then reports the full repeat count.
      if (launchCount == launchCountAtFirstPresentation || ((launchCount - launchCountAtFirstPresentation!!) % repeatSessionsCountNumber != 0)) {
        val nextPresentationExpectedAt = launchCountAtFirstPresentation!! +
          (launchCount - launchCountAtFirstPresentation!!) + (repeatSessionsCountNumber - (launchCount - launchCountAtFirstPresentation!!) % repeatSessionsCountNumber)
        Logger.info("Opt-in notifications screen will be able to be displayed in ${nextPresentationExpectedAt - launchCount} launches")
        return
      }
    } else if (hasBeenPresented) {
      Logger.info("Opt-in notifications screen has already been presented and has no repeat defined")
      return
    }
    // The flag is set under the instance lock before presenting, so a concurrent call returns
    // early.
    isViewPresented = true
    Logger.info("Presenting opt-in notifications screen")
    nativeScreen.present(view)
    // Only the first presentation stores the current launch count, which is the base for the
    // repeat arithmetic above.
    if (!hasBeenPresented) {
      launchCountAtFirstPresentation = launchCount
    }
  }

  fun onCancelled() {
    dismissScreen()
  }

  fun onNotificationChoiceDone() {
    dismissScreen()
    // Stored after dismissing; from then on the flag blocks every future presentation.
    notificationChoiceDone = true
  }

  // Only the lifecycle and login listeners are cleared here. The section navigation and web
  // section listeners registered for the other moments stay attached.
  fun unregister() {
    globalAccessPoint.setAndroidLifecycleListener(null)
    accessPoint.setLoginEventListener(null)
  }
}

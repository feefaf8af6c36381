/*
 * Builds the offline screen once, in init, from the decoded configuration, then shows or hides it
 * as a full-screen overlay as the network status changes. isViewPresented guards both directions,
 * so repeated status events never add or remove the overlay twice. There are two ways out: a tap
 * on the refresh button, which only works while connected, or automatic dismissal when the network
 * returns, which only happens when neither button is configured. Both paths call onDismiss before
 * removing the overlay.
 */
package ai.meldavex.build.plugin.nativescreennonetwork

import ai.meldavex.build.screentemplates.ScreenTemplate
import ai.meldavex.build.screentemplates.ScreenTemplates
import ai.meldavex.mobile.framework.exported.controllers.NetworkController
import ai.meldavex.mobile.framework.exported.plugin.hub.GlobalPluginAccessPoint
import ai.meldavex.mobile.framework.shared.getDrawable
import ai.meldavex.mobile.framework.shared.getFont
import ai.meldavex.mobile.framework.shared.toPixels
import android.content.Intent
import android.graphics.Color
import android.provider.Settings
import android.view.View

internal class NoNetworkViewController(
    private val globalAccessPoint: GlobalPluginAccessPoint,
    private val configuration: PluginNativeScreenNoNetwork,
    private val onDismiss: () -> Unit,
) : NetworkController.NetworkStatusListener {
    /**
     * Built once in init and reused each time the screen is shown.
     */
    private val view: View
    private var isViewPresented = false

    init {
        // This when has no else branch, so any new Template value needs its own layout here.
        val layout = when (configuration.template) {
            Template.SplitBackgroundFloatingItem -> ScreenTemplates.Layout.SPLIT_BACKGROUND_FLOATING_ITEM
            Template.FullBackgroundFloatingItem -> ScreenTemplates.Layout.FULL_BACKGROUND_FLOATING_ITEM
        }
        val templates = ScreenTemplates(
            context = globalAccessPoint.activity,
            layoutType = layout,
        ).configureTitle(
            title = configuration.title.text,
            typeface = getFont(globalAccessPoint.activity, configuration.title.textStyle.fontName),
            textSize = configuration.title.textStyle.fontSize.toFloat(),
            color = configuration.title.textStyle.textColor,
        ).configureContent(
            content = configuration.content.text,
            typeface = getFont(globalAccessPoint.activity, configuration.content.textStyle.fontName),
            textSize = configuration.content.textStyle.fontSize.toFloat(),
            color = configuration.content.textStyle.textColor,
        )
        configuration.refreshButton?.let {
            templates.configureFirstActionButton(
                label = it.title,
                labelColor = it.buttonStyle.labelColor,
                typeface = getFont(globalAccessPoint.activity, it.buttonStyle.labelFontName),
                textSize = it.buttonStyle.labelFontSize.toFloat(),
                underline = it.buttonStyle.labelUnderline,
                backgroundColor = it.buttonStyle.backgroundColor,
                borderColor = it.buttonStyle.borderColor,
                borderWidth = it.buttonStyle.borderWidth?.toPixels(globalAccessPoint.activity.resources),
                cornerRadius = it.buttonStyle.radius?.toPixels(globalAccessPoint.activity.resources),
            ) {
                // Tapping refresh while still offline does nothing and the screen stays up.
                if (isNetworkConnected()) {
                    onDismiss()
                    dismissScreen()
                }
            }
        }
        configuration.settingsButton?.let {
            templates.configureSecondActionButton(
                label = it.title,
                labelColor = it.buttonStyle.labelColor,
                typeface = getFont(globalAccessPoint.activity, it.buttonStyle.labelFontName),
                textSize = it.buttonStyle.labelFontSize.toFloat(),
                underline = it.buttonStyle.labelUnderline,
                backgroundColor = it.buttonStyle.backgroundColor,
                borderColor = it.buttonStyle.borderColor,
                borderWidth = it.buttonStyle.borderWidth?.toPixels(globalAccessPoint.activity.resources),
                cornerRadius = it.buttonStyle.radius?.toPixels(globalAccessPoint.activity.resources),
            ) {
                openNetworkSettings()
            }
        }
        // Visibility is all-or-nothing: when only one of the two buttons is configured, ALL is
        // still chosen.
        templates.setActionsButtonVisibility(
            if (configuration.refreshButton == null &&
                configuration.settingsButton == null
            ) {
                ScreenTemplate.ActionButtonsVisibility.NONE
            } else {
                ScreenTemplate.ActionButtonsVisibility.ALL
            },
        )
        templates.configureIcon(
            drawable = getDrawable(globalAccessPoint.activity, configuration.icon.filename),
            color = configuration.icon.iconTintColor,
            backgroundColor = configuration.icon.iconBackgroundColor,
        )
        // A null colour or filename, a drawable that cannot be found, or any other background type
        // leaves the template's default background.
        when (configuration.background.backgroundType) {
            BackgroundType.Color -> configuration.background.backgroundColor?.let {
                templates.setBackgroundColor(it)
            }

            BackgroundType.Image -> configuration.background.backgroundImageFilename?.let {
                getDrawable(globalAccessPoint.activity, it)?.let { drawable ->
                    templates.setBackgroundImage(drawable)
                }
            }

            else -> { /* Do nothing */
            }
        }
        // This runs after the background step, so for the split template an overlay colour
        // replaces the background colour set above. For example, backgroundColor plus
        // backgroundOverlayColor ends with the overlay colour.
        configureOverlayColor(templates, configuration)
        templates.view.isClickable = true // Prevent content below from getting taps
        view = templates.view
        // view must already be assigned here because displayScreen uses it. Checking the current
        // state first means a device that is offline at register time sees the screen at once,
        // without waiting for a change event.
        onStatusChanged(globalAccessPoint.networkController.getConnectionState())
        globalAccessPoint.networkController.addListener(this)
    }

    private fun configureOverlayColor(
        templates: ScreenTemplates,
        configuration: PluginNativeScreenNoNetwork,
    ) {
        // The overlay is applied only when both colour and opacity are set. The split template
        // then uses only the colour and ignores the opacity.
        val color = configuration.background.backgroundOverlayColor ?: return
        val opacity = configuration.background.backgroundOverlayOpacity ?: return
        if (configuration.template == Template.SplitBackgroundFloatingItem) {
            // Apply directly to the background
            templates.setBackgroundColor(color)
        } else {
            // Color.parseColor throws IllegalArgumentException for a colour string it cannot
            // parse.
            templates.setTint(
                Color.parseColor(color),
                opacity,
            )
        }
    }

    private fun dismissScreen() {
        // Returns without doing anything when the screen is not showing, so a second dismissal
        // does not touch the overlay controller.
        if (!isViewPresented) return
        globalAccessPoint.nativeOverlaysController.removeFullscreenOverlay(view)
        isViewPresented = false
    }

    private fun displayScreen() {
        if (isViewPresented) return
        isViewPresented = true
        globalAccessPoint.nativeOverlaysController.addFullscreenOverlay(view)
    }

    private fun isNetworkConnected(
        status: NetworkController.NetworkStatus? = null,
    ): Boolean {
        // A null status means the current state is queried instead. A status that is neither
        // CONNECTED nor NO_CONNECTION makes both this check and isNetworkNotConnected false, so
        // onStatusChanged leaves the screen as it is.
        return (status ?: globalAccessPoint.networkController.getConnectionState()) == NetworkController.NetworkStatus.CONNECTED
    }

    private fun isNetworkNotConnected(
        status: NetworkController.NetworkStatus? = null,
    ): Boolean {
        return (status ?: globalAccessPoint.networkController.getConnectionState()) == NetworkController.NetworkStatus.NO_CONNECTION
    }

    private fun openNetworkSettings() {
        val intent = Intent(Settings.ACTION_WIRELESS_SETTINGS)
        globalAccessPoint.activity.startActivity(intent)
    }

    /**
     * When either button is configured, the screen only leaves through a refresh tap.
     */
    private fun shouldDismissAutomatically(
        status: NetworkController.NetworkStatus? = null,
    ): Boolean {
        return isNetworkConnected(status) &&
            configuration.refreshButton == null &&
            configuration.settingsButton == null
    }

    /**
     * For example, with no buttons configured, NO_CONNECTION shows the screen and a later
     * CONNECTED reloads the page and hides it. With a refresh button configured, CONNECTED leaves
     * the screen showing until the user taps refresh.
     */
    override fun onStatusChanged(status: NetworkController.NetworkStatus) {
        if (isNetworkNotConnected(status)) {
            displayScreen()
        } else if (isViewPresented && shouldDismissAutomatically(status)) {
            onDismiss()
            dismissScreen()
        }
    }
}

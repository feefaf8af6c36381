/*
 * Hides or shows the login section as pages load by matching each URL against the hide patterns. A
 * matching page start sends hideMe to every listener. A non-matching page that has loaded enough
 * sends showMe, but only once the controller is logged in.
 */
package app.multistep.login

import ai.meldavex.mobile.framework.section.listeners.WebSectionListener
import logging.Logger

/**
 * Any subclass other than MultiStepUrlListener fails with ClassCastException in both callbacks.
 */
abstract class UrlHidingWebListener(val urlToHidePatterns: List<Regex>) : WebSectionListener() {

    override fun onLoadedEnoughToShow(url: String) {
        Logger.log("Checking URL $url for hiding")

        if (urlToHidePatterns.any { it.matches(url) }) {
            return
        }

        Logger.log("Checking result - show")

        // The only subclass carries the controller whose listeners are notified.
        val multistepLoginController = (this as MultiStepUrlListener).controller

        multistepLoginController.listeners.forEach { listener ->
            if (multistepLoginController.loggedIn) {
                listener.showMe()
            }
        }
    }

    override fun onStarted(url: String) {
        Logger.log("Checking URL $url for hiding")

        // Only matching URLs hide the section, and a non-matching start changes nothing.
        if (urlToHidePatterns.any { it.matches(url) }) {
            Logger.log("Checking result - hide")

            (this as MultiStepUrlListener).controller.listeners.forEach { listener ->
                listener.hideMe()
            }
        }
    }
}

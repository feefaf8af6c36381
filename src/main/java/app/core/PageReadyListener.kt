package app.core

import ai.meldavex.mobile.framework.MainScreenPresenter
import ai.meldavex.mobile.framework.section.WebSectionController
import ai.meldavex.mobile.framework.section.listeners.WebSectionListener
import app.section.TabPageItem
import logging.Logger

class PageReadyListener(
    private val presenter: MainScreenPresenter,
    private val target: Any,
    private val kind: Int
) : WebSectionListener() {

    /**
     * Removes itself after the first call, so resumeUpdates and markContentVisible run once per
     * listener. Kind 0 expects a TabPageItem target, others a WebSectionController.
     */
    override fun onLoadedEnoughToShow(url: String) {
        when(kind) {
            0 -> {
                presenter.resumeUpdates()
                (target as TabPageItem).webSectionController().removeListener(this)
                presenter.markContentVisible()
            }
            else ->  {
            Logger.instance.log("First page have reached readiness")
            presenter.resumeUpdates()
            (target as WebSectionController).removeListener(this)
            presenter.markContentVisible()
        }
        }
    }
}

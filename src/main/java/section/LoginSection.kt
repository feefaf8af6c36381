package section

import ai.meldavex.mobile.framework.exported.controllers.SectionViewsController
import ai.meldavex.mobile.framework.section.listeners.LoginSectionListener
import android.view.View

/**
 * The section shown before the content sections while the login runs. Its listeners learn when to
 * show or hide it and when the login process has finished.
 */
interface LoginSection {
    fun createView(): View
    fun createViewsController(): SectionViewsController
    fun addListener(applicationListener: LoginSectionListener)
    fun removeListener(applicationListener: LoginSectionListener)
    fun start()
    fun resume()
    fun pause()
    fun stopLoading()
    fun handleBackPress(): Boolean
    fun restoreIfNeeded()
}

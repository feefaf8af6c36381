package app.page

import ai.meldavex.mobile.framework.exported.controllers.SectionViewsController
import ai.meldavex.mobile.framework.section.WebSectionController
import android.view.View
import app.core.LocationDelegate
import app.core.SectionCallbacks

/** One content section of the main screen (a tab), as the main screen drives it. */
interface PageItem {
    /** True when the url is the section's start page or one of its url patterns. */
    fun matchesUrl(url: String): Boolean
    fun createView(): View
    /** True when the section took the back press. */
    fun onBackPressed(): Boolean
    fun destroy()
    fun resume()
    fun pause()
    /** Loads the section's default page, the first time only. */
    fun start()
    fun isStarted(): Boolean
    /** One pass of the periodic refresh while the section is shown: continuous scripts, buttons. */
    fun refreshUi()
    fun getController(): WebSectionController
    fun getViewsController(): SectionViewsController
    fun setLocationDelegate(delegate: LocationDelegate)
    fun setCallbacks(callbacks: SectionCallbacks)

    fun webSectionController(): WebSectionController = getController()
}

package contents

import ai.meldavex.mobile.framework.exported.controllers.SectionViewsController
import ai.meldavex.mobile.framework.section.WebSectionController
import android.view.View
import web.WebSection

/** One content section (a tab) as the main screen's presenter drives it. */
interface IContentWebSection {
    fun getController(): WebSection.Controller
    fun webSectionController(): WebSectionController = getController()
    fun getView(): View
    fun getTitle(): String
    fun setName(name: String)
    fun setOnTitleChangedListener(listener: () -> Unit)
    fun setLocationPermissionRequester(requester: ((Boolean) -> Unit) -> Unit)
    fun getExportedController(): SectionViewsController
    /** True when the url is the section's start page or matches one of its url patterns. */
    fun handlesUrl(url: String): Boolean
    fun start()
    fun isStarted(): Boolean
    fun onBackPressed(): Boolean
    fun onActivated()
    fun onDeactivated()
    fun reload()
    fun destroy()
}

package contents

import ai.meldavex.mobile.framework.exported.controllers.SectionViewsController
import ai.meldavex.mobile.framework.section.WebSectionController
import android.view.View
import app.core.MainScreenHolder
import web.WebSection

/** One content section (a tab) as the main screen's presenter drives it. */
interface IContentWebSection : MainScreenHolder.Section {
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
    override fun start()
    override fun isStarted(): Boolean
    /** A tap on its selected tab runs the controller's same-section action. */
    override fun getPage() = MainScreenHolder.Page { getController().performSameSectionSelectOperation() }
    fun onBackPressed(): Boolean
    fun onActivated()
    fun onDeactivated()
    fun reload()
    fun destroy()
}

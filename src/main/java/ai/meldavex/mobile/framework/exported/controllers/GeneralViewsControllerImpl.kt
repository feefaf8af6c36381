package ai.meldavex.mobile.framework.exported.controllers

/**
 * The views of the config in force, filled by the presenter as it shows login or the sections.
 */
class GeneralViewsControllerImpl : GeneralViewsController {
    var _login: SectionViewsController? = null
    var _sections: List<SectionViewsController>? = null
    var _tabbar: TabBarViewsController? = null

    override val loginSection: SectionViewsController?
        get() = _login

    override val tabBar: TabBarViewsController
        get() = _tabbar ?: throw IllegalStateException("The tab bar exists only while sections are shown")

    override val sections: List<SectionViewsController>
        get() = _sections ?: emptyList()
}

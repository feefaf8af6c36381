package ai.meldavex.mobile.framework.exported.controllers

/**
 * Provides access to view controllers for the renderable sections of configuration.
 */
interface GeneralViewsController {
    companion object {
        /**
         * Only code in this module can assign this, and getInstance throws
         * UninitializedPropertyAccessException until something does.
         */
        internal lateinit var _instance: GeneralViewsController
        /**
         * Retrieves the singleton instance of [GeneralViewsController].
         */
        fun getInstance(): GeneralViewsController = _instance
    }

    /**
     * Returns the controller for the login section view.
     */
    val loginSection: SectionViewsController?

    /**
     * Returns the controller for tab bar views.
     */
    val tabBar: TabBarViewsController

    /**
     * Returns the list of section view controllers defined by configuration.
     */
    val sections: List<SectionViewsController>
}

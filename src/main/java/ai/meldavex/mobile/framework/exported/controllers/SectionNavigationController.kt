package ai.meldavex.mobile.framework.exported.controllers

import ai.meldavex.mobile.framework.exported.listeners.SectionNavigationListener

/**
 * The active section, switching sections, and a listener for section changes.
 */
interface SectionNavigationController {
    fun getActiveSectionIndex(): Int
    fun setListener(listener: SectionNavigationListener)
    fun switchToSection(index: Int)
}

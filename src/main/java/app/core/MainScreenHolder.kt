package app.core

import ai.meldavex.mobile.framework.exported.listeners.SectionNavigationListener

/**
 * Hands the main screen to the tab bar, whose item taps (TabTapAndUsernameScriptHandler) select its sections
 * through a [Presenter], and the main screen's presenter to the web views' download routing
 * (WebViewHooks), which asks its delegates in turn.
 */
class MainScreenHolder(val presenter: Any) {

    /** The main screen as a tap on a tab reaches it. */
    interface Presenter {
        /** One per tab, in tab order. */
        val sections: List<Section>
        val navigationListeners: NavigationListeners
        val selectionTracker: SelectionTracker

        /** A tap on another tab than the selected one. */
        fun selectSection(index: Int)
    }

    /** A tab's section: started on its first selection if nothing started it before. */
    interface Section {
        fun isStarted(): Boolean
        fun start()
        fun getPage(): Page
    }

    /** What a section's page does when its tab, already selected, is tapped again. */
    fun interface Page {
        fun performSameSectionSelectOperation()
    }

    /** Told of a tap on the selected tab. */
    fun interface SelectionTracker {
        fun onReselected(index: Int)
    }

    class NavigationListeners {
        var sectionNavigationListener: SectionNavigationListener? = null
    }
}

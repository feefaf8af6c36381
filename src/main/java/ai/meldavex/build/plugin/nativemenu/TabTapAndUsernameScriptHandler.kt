/*
 * Serves two callbacks from one class by casting the shared target on each call: tab taps use it
 * as a tab bar manager that drives the main screen presenter, and script requests use it as a
 * login repository that builds a JavaScript snippet. Each instance fits only the callback that
 * matches its target's type.
 */
package ai.meldavex.build.plugin.nativemenu

import ai.meldavex.mobile.framework.ahbottomnavigation.AHBottomNavigation
import ai.meldavex.mobile.framework.exported.listeners.SectionNavigationListener
import ai.meldavex.mobile.framework.js.injections.ScriptSourceDelegate
import app.login.data.LoginInfoRepository
import org.json.JSONObject
import app.tabbar.TabBarManager
import app.core.MainScreenHolder

/**
 * Forwards the tab bar's item taps (target: the tab bar) and the username-fill script (target: the
 * stored login) to [target].
 */
class TabTapAndUsernameScriptHandler(
    @JvmField val selector: Int,
    @JvmField val target: Any?,
) : AHBottomNavigation.OnTabSelectedListener, ScriptSourceDelegate {

    override fun onTabSelected(position: Int, wasSelected: Boolean): Boolean {
        val manager = target as TabBarManager
        if (!wasSelected) {
            val holder = manager.mainScreenHolder
            // Without a screen holder the tap is ignored but still reported as handled.
            if (holder != null) {
                val presenter = holder.presenter as MainScreenHolder.Presenter
                presenter.selectSection(position)
                // Sections start lazily, only on their first selection.
                if (!presenter.sections[position].isStarted()) {
                    presenter.sections[position].start()
                }
            }
        } else {
            // Reselecting the current tab runs the page's same-section action, notifies the
            // optional listener, then records the reselection.
            val holder = manager.mainScreenHolder
            if (holder != null) {
                val presenter = holder.presenter as MainScreenHolder.Presenter
                presenter.sections[position].getPage().performSameSectionSelectOperation()
                val listener: SectionNavigationListener? = presenter.navigationListeners.sectionNavigationListener
                listener?.onSameSectionSelected(position)
                presenter.selectionTracker.onReselected(position)
            }
        }
        return true
    }

    override fun getScript(): String {
        val repository = target as LoginInfoRepository
        // An empty login yields an empty script; otherwise JSONObject.quote escapes the login into
        // a JavaScript string, so a"b becomes "a\"b".
        return if (repository.getLogin().length > 0)
            "window.FABuild.internal.fillUsernameInLoginForm(" + JSONObject.quote(repository.getLogin()) + ");\n"
        else ""
    }
}

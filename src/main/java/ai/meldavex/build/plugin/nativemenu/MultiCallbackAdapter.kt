package ai.meldavex.build.plugin.nativemenu

import a9.p_2
import ai.meldavex.build.plugin.splashscreen.splash.VideoViewHelper
import ai.meldavex.build.plugin.splashscreen.splash.controllers.SplashScreenVideoController
import ai.meldavex.device.DeviceInfoManager
import ai.meldavex.mobile.framework.ahbottomnavigation.AHBottomNavigation
import ai.meldavex.mobile.framework.exported.listeners.SectionNavigationListener
import ai.meldavex.mobile.framework.exported.plugin.plugin.NativePageProvider
import ai.meldavex.mobile.framework.js.injections.ScriptSourceDelegate
import android.database.Cursor
import android.view.View
import app.login.injection.LoginInjectionProvider
import l3.q_2
import l4.d_2
import l4.i_2
import org.json.JSONObject
import app.tabbar.TabBarManager

/**
 * Forwards several callback interfaces to [target]; [selector] picks the branch of [apply].
 */
class MultiCallbackAdapter(
    @JvmField val selector: Int,
    @JvmField val target: Any?,
) : NativePageProvider, VideoViewHelper.OnVideoCompletionListener, d_2,
    q_2.a_2, AHBottomNavigation.e_2, ScriptSourceDelegate {

    /**
     * A new tab selects its section and starts it if needed. A reselected tab runs the page's
     * same-section action and notifies the listener and tracker. This always returns true, and
     * position must be a valid index into sections.
     */
    override fun a(position: Int, wasSelected: Boolean): Boolean {
        val manager = target as TabBarManager
        if (!wasSelected) {
            val holder = manager.mainScreenHolder
            if (holder != null) {
                val presenter = holder.presenter
                presenter.selectSection(position)
                if (!presenter.sections[position].isStarted()) {
                    presenter.sections[position].start()
                }
            }
        } else {
            val holder = manager.mainScreenHolder
            if (holder != null) {
                val presenter = holder.presenter
                presenter.sections[position].getPage().performSameSectionSelectOperation()
                val listener: SectionNavigationListener? = presenter.navigationListeners.sectionNavigationListener
                listener?.onSameSectionSelected(position)
                presenter.selectionTracker.onReselected(position)
            }
        }
        return true
    }

    /**
     * Selector 5 groups rows by the long id in column 0. Any other selector passes each row to the
     * store. Both branches read until the cursor is exhausted, never close it, and return null.
     */
    override fun apply(input: Any?): Any? {
        when (selector) {
            5 -> {
                @Suppress("UNCHECKED_CAST")
                val map = target as MutableMap<Long, MutableSet<q_2.b_2>>
                val cursor = input as Cursor
                while (cursor.moveToNext()) {
                    val id = cursor.getLong(0)
                    // The set is created the first time an id appears, and later rows with that id
                    // add to it.
                    var set = map[id]
                    if (set == null) {
                        set = HashSet()
                        map[id] = set
                    }
                    set.add(q_2.b_2(cursor.getString(1), cursor.getString(2)))
                }
            }
            else -> {
                val store = target as q_2
                val cursor = input as Cursor
                while (cursor.moveToNext()) {
                    val id = cursor.getInt(0)
                    val value = cursor.getString(1)
                    store.f(id, h3.c.a_2.MAX_RETRIES_REACHED, value)
                }
            }
        }
        return null
    }

    /**
     * An empty username gives an empty script. JSONObject.quote turns the name into a quoted,
     * escaped JavaScript string literal.
     */
    override fun getScript(): String {
        val repository = (target as LoginInjectionProvider).loginInfoRepository
        return if (repository.getUsername().length > 0)
            "window.FABuild.internal.fillUsernameInLoginForm(" + JSONObject.quote(repository.getUsername()) + ");\n"
        else ""
    }

    override fun a(task: i_2<*>) =
        DeviceInfoManager.onDeviceEvent(target as p_2, task)

    override fun getView(sectionIndex: Int, screenId: String): View =
        NativeMenu.getView(target as NativeMenu, sectionIndex, screenId)

    override fun onVideoCompletion() = SplashScreenVideoController.onVideoCompletion(target as SplashScreenVideoController)
}

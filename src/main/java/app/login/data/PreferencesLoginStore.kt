package app.login.data

import ai.meldavex.mobile.framework.exported.controllers.NavbarViewController
import ai.meldavex.mobile.framework.exported.views.navbars.titles.IPublicNavbarTitle
import android.content.Context
import android.content.SharedPreferences
import android.view.ViewGroup
import android.widget.FrameLayout
import app.section.web.WebPageSection
import ui.navbar.NavbarController

/**
 * Only getPreferences and readLogin carry behaviour. The NavbarController members are empty,
 * return null, or give a bare FrameLayout.
 */
class PreferencesLoginStore(
    val context: Context,
    shortCode: Int
) : NavbarController {

    override fun getNavbarViewController(): NavbarViewController? = null

    override fun onStart() {}

    override fun onActivityResult(section: WebPageSection) {}

    override fun getTitle(): IPublicNavbarTitle? = null

    override fun createContentView(parent: ViewGroup): ViewGroup {
        return FrameLayout(context)
    }

    override fun onStop() {}

    override fun onCreate() {}

    override fun onPause() {}

    override fun onBackPressed() {}

    override fun destroy() {}

    fun getPreferences(id: String): SharedPreferences {
        // One private file per id, e.g. id "7" uses "login_info7".
        return context.getSharedPreferences("login_info$id", Context.MODE_PRIVATE)
    }

    fun readLogin(id: String): String {
        // An absent login reads as "".
        return getPreferences(id).getString("login", "")!!
    }
}

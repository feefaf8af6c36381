/*
 * Fills the login section role when the app has none. It shows an empty Space view and ignores
 * lifecycle calls. It reports the login as finished to each listener as soon as that listener is
 * added, and it supplies a views controller with no navbar, container or web view.
 */
package app.multistep.login

import ai.meldavex.mobile.framework.section.listeners.LoginSectionListener as LoginProcessListener
import ai.meldavex.mobile.framework.exported.controllers.NavbarViewController
import ai.meldavex.mobile.framework.exported.controllers.SectionViewsController
import ai.meldavex.mobile.framework.section.listeners.LoginSectionListener
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ListView
import android.widget.Space
import androidx.appcompat.app.AppCompatActivity
import androidx.drawerlayout.widget.DrawerLayout
import section.LoginSection

/**
 * Only the context is kept, and only to build the empty view.
 */
class NoLoginSection(private val context: AppCompatActivity) : LoginSection {

    override fun createView(): View {
        return Space(context)
    }

    override fun createViewsController(): SectionViewsController {
        return NoLoginSectionViews()
    }

    override fun removeListener(applicationListener: LoginSectionListener) = Unit

    override fun resume() = Unit

    override fun start() = Unit

    override fun stopLoading() = Unit

    override fun pause() = Unit

    // Without a login section there is nothing to wait for.
    override fun addListener(applicationListener: LoginProcessListener) {
        // The listener is called synchronously inside addListener and is never stored, which is
        // why removeListener does nothing.
        applicationListener.onLoginProcessFinished()
    }

    /**
     * Returns false, so this section never consumes a back press.
     */
    override fun handleBackPress(): Boolean = false

    override fun restoreIfNeeded() = Unit

    private class NoLoginSectionViews : SectionViewsController {

        // Drawers don't exist here; touching them is a programming error.
        val drawerLazy = lazy { throwNotImplementedError() }
        /**
         * Each of these lazies has type Lazy<Nothing>, so the getters can return it as any view
         * type. Because the initializer throws, no value is ever cached, and every access throws
         * again.
         */
        val leftDrawerLazy = lazy { throwNotImplementedError() }
        val rightDrawerLazy = lazy { throwNotImplementedError() }

        override fun getDrawer(): DrawerLayout {
            return drawerLazy.value
        }

        override fun getLeftDrawerView(): ListView {
            return leftDrawerLazy.value
        }

        override fun getRightDrawerView(): ListView {
            return rightDrawerLazy.value
        }

        /**
         * Nullable parts report their absence with null rather than throwing.
         */
        override fun getNavBar(): ViewGroup? = null
        override fun getNavBarContainer(): ViewGroup? = null

        override fun getNavbarViewController(): NavbarViewController? = null

        override fun getSectionContainer(): ViewGroup? = null
        override fun getWebView(): WebView? = null
        override fun getWebViewContainer(): FrameLayout? = null

        /**
         * Returning Nothing lets each lazy and getter type-check without a real view.
         */
        private fun throwNotImplementedError(): Nothing {
            throw NotImplementedError("Shouldn't have called that, ye have no login section 'nyway, lad!")
        }

    }

}

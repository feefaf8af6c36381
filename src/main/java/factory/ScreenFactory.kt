package factory

import config.AppConfig
import pages.WebPage
import shell.NavigationShell

/**
 * Builds an app's screens from its AppConfig: the navigation shell, the pages, and the injections
 * of each page.
 */
interface ScreenFactory {
    fun createNavigation(config: AppConfig): NavigationShell

    fun createPages(config: AppConfig): List<WebPage>

    fun registerInjections(config: AppConfig)

    /** Must be called before createNavigation and createPages. */
    fun setUserAgentSuffix(text: String)
}

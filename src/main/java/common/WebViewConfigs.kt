package common

import config.Appearance
import config.Behavior
import config.PageConfig

/**
 * What a page's web view is set up from: the page, the app's appearance and behaviour, and the
 * suffix added to the user agent.
 */
class WebViewConfig(
    val page: PageConfig,
    val appearance: Appearance,
    val behavior: Behavior,
    val userAgentSuffix: String,
)

object WebViewConfigs {
    fun create(page: PageConfig, appearance: Appearance, behavior: Behavior, userAgentSuffix: String): WebViewConfig =
        WebViewConfig(page, appearance, behavior, userAgentSuffix)
}

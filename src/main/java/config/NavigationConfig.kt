package config

/**
 * The app's navigation: tabs over one page, a single page with a title bar, or none.
 */
sealed interface NavigationConfig

class TabNavigation(val page: PageConfig, val tabs: List<TabConfig>, val bar: BarConfig) : NavigationConfig

class SinglePageNavigation(val bar: BarConfig) : NavigationConfig

object NoNavigation : NavigationConfig

/** The bar of a navigation, with its label. */
class BarConfig(val label: String?)

/** One tab: its label and the route it opens. */
class TabConfig(val label: String?, val route: Route)

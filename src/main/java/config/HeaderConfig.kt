package config

/**
 * A page header: its content, the spacing of its sections and the sections above and below it.
 */
class HeaderConfig(
    val content: HeaderContent?,
    val layout: LayoutSpec,
    val topSections: ArrayList<SectionConfig>,
    val bottomSections: ArrayList<SectionConfig>,
)

sealed interface HeaderContent {
    val behavior: HeaderBehavior
}

/** A header drawn by the app, showing the page title. */
class CustomHeader(override val behavior: HeaderBehavior) : HeaderContent

/** A header taken from the page a route leads to. */
class RouteHeader(val route: Route, override val behavior: HeaderBehavior) : HeaderContent

/** How the header moves when the page scrolls. */
enum class HeaderBehavior {
    FIXED,
    SCROLL,
    OVERLAY,
}

class LayoutSpec(val spacing: Int)

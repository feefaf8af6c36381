package config

/**
 * A titled group of elements.
 */
class SectionConfig(val title: String?, val elements: ArrayList<ElementConfig>)

/** One element: its label, action, route, and the names of its icon, style and badge counter. */
class ElementConfig(
    val label: String?,
    val action: ActionConfig,
    val route: Route,
    val icon: String?,
    val style: String?,
    val badge: String?,
)

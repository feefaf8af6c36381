package leftnav

import config.ElementConfig
import routing.RouteTarget

/**
 * The left menu of a page: its elements, where the page's own route leads, the selected element
 * (null for none) and the id of the page's item.
 */
class LeftNavigationButtons(
    val menu: List<ElementConfig>,
    val target: RouteTarget?,
    val selected: ElementConfig?,
    val itemId: String,
)

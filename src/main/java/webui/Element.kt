package webui

import routing.RouteTarget

/**
 * One element of a section: its label, action, where it leads, and the names of its icon, style
 * and badge counter.
 */
class Element(
    val label: String?,
    val action: Action,
    val target: RouteTarget,
    val icon: String?,
    val style: String?,
    val badge: String?,
)

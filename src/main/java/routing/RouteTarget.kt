package routing

import config.Route

/**
 * Where a route leads: the index of its page (-1 for the navigation's own page).
 */
class RouteTarget(val route: Route, val pageIndex: Int)

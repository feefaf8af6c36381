package routing

import config.Route

/**
 * Finds where a route leads.
 */
interface Router {
    fun resolve(route: Route): RouteTarget
}

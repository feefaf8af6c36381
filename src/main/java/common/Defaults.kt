package common

import leftnav.LeftNavigationButtons

object Defaults {
    /** The left navigation of an app with one page: no buttons. */
    val noLeftNavigation = LeftNavigationButtons(emptyList(), null, null, "")
}

package webui

import android.content.Context
import android.widget.FrameLayout
import routing.RouteTarget

/**
 * The view a section or header sits in: with the spacing of a header's sections, as a tile of
 * columns × rows, or as the header that a route leads to.
 */
class SectionLayout : FrameLayout {
    var spacing: Spacing? = null
        private set
    var columns: Int = 1
        private set
    var rows: Int = 1
        private set
    var target: RouteTarget? = null
        private set

    constructor(context: Context, spacing: Spacing) : super(context) {
        this.spacing = spacing
    }

    constructor(context: Context, columns: Int, rows: Int) : super(context) {
        this.columns = columns
        this.rows = rows
    }

    constructor(context: Context, target: RouteTarget) : super(context) {
        this.target = target
    }

    class Spacing(val value: Int)
}

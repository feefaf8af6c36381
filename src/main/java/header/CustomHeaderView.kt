package header

import android.content.Context
import android.widget.TextView
import config.CustomHeader

/**
 * A header drawn by the app: it shows the page title.
 */
class CustomHeaderView(context: Context, title: String?, val content: CustomHeader) : TextView(context) {
    init {
        text = title
    }
}

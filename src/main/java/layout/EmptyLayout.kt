package layout

import android.content.Context
import shell.NavigationShell

/**
 * No navigation: the pages alone.
 */
class EmptyLayout(val context: Context) : NavigationShell

package bars

import android.content.Context
import navbar.Navbar

/**
 * A navbar with no header content, of the given style.
 */
class PlainNavbar(val context: Context, val style: Int) : Navbar

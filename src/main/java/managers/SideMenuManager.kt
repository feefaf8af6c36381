package managers

/**
 * The side menu's link to the sections: a menu item picks a section through the listener, and
 * the menu follows the selected section.
 */
class SideMenuManager {
    private var listener: ((Int) -> Unit)? = null

    var selectedSection = -1
        private set

    fun setListener(listener: (Int) -> Unit) {
        this.listener = listener
    }

    fun selectSection(index: Int) = listener?.invoke(index)

    fun onSectionSelected(index: Int) {
        selectedSection = index
    }

    fun clear() {
        listener = null
        selectedSection = -1
    }
}

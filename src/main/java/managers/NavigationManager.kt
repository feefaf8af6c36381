package managers

/**
 * Lets other parts switch sections or navigate up through the presenter.
 */
class NavigationManager {
    private var sectionSwitcher: ((Int) -> Unit)? = null
    private var navigateUpHandler: (() -> Unit)? = null

    fun setSectionSwitcher(switcher: (Int) -> Unit) {
        sectionSwitcher = switcher
    }

    fun setNavigateUpHandler(handler: () -> Unit) {
        navigateUpHandler = handler
    }

    fun switchToSection(index: Int) = sectionSwitcher?.invoke(index)

    fun navigateUp() = navigateUpHandler?.invoke()
}

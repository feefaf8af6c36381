package app.core

/** Hands the main screen's presenter to the tab state (MainScreenTabState), which switches its tabs. */
fun interface TabRequestListener {
    fun getPresenter(): Any
}

package app.core

/** What the main screen asks of a section's url handling: a url that the screen takes itself. */
fun interface OverrideDelegate {
    fun shouldOverrideUrl(url: String): Boolean
}

/** The main screen's side of a section: told when a section wants to become the shown one. */
fun interface SectionCallbacks {
    fun onSectionRequested(sectionId: Int)
}

package ai.meldavex.mobile.framework.section.listeners

/** Hears a tap on a section's navbar title. */
fun interface OnSectionTitleClickListener {
    fun onTitleClick()
}

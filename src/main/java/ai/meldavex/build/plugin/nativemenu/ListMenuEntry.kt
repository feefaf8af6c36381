package ai.meldavex.build.plugin.nativemenu

// One row of a menu shown as a list (ListMenuAdapter)
data class ListMenuEntry(
    val iconName: String?,
    val text: String,
    val script: String
)

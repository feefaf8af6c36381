package ai.meldavex.build.plugin.nativemenu

// ListMenuItems (arranged in a list)
data class ListMenuEntry(
    val iconName: String?,
    val text: String,
    val script: String
)

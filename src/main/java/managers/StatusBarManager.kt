package managers

import ai.meldavex.mobile.framework.plugins.statusbar.StatusBarConfig
import androidx.appcompat.app.AppCompatActivity
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

/**
 * The status bar colours in force: set from the config's status-bar values, cleared with each config.
 * A shown section with a header colours the status bar as its header's background.
 */
class StatusBarManager : KoinComponent {
    var config: String? = null

    fun clear() {
        config = null
    }

    fun onSectionShown(index: Int) {
        val color = config?.let { StatusBarConfig.fromJson(it).colorMap[index] } ?: return
        get<AppCompatActivity>().window.statusBarColor = color
    }
}

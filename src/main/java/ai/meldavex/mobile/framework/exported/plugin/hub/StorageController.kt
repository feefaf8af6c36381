package ai.meldavex.mobile.framework.exported.plugin.hub

import android.content.Context
import android.content.SharedPreferences

/**
 * Storage of one plugin: the shared preferences named after the plugin's id.
 */
class StorageController(pluginId: String, context: Context) {

    val preferences: SharedPreferences =
        context.getSharedPreferences("plugin_storage_$pluginId", Context.MODE_PRIVATE)
}

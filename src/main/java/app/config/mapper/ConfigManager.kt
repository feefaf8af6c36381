package app.config.mapper

import ai.meldavex.mobile.framework.configv4.model.ConfigV4
import ai.meldavex.mobile.framework.configv4.model.ConfigV4Action
import ai.meldavex.mobile.framework.configv4.model.ConfigV4Plugins
import ai.meldavex.mobile.framework.configv4.model.ConfigV4Title
import android.content.Context
import app.config.Config
import app.configv4.deserializers.ConfigV4ActionDeserializer
import app.configv4.deserializers.ConfigV4PluginsDeserializer
import app.configv4.deserializers.ConfigV4TitleDeserializer
import app.request.ConfigRequest
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonParseException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

/**
 * Reads a v4 config JSON, from the app's assets or from a URL, and maps it into a [Config]. A
 * missing file, an HTTP error, broken JSON or a bad value throws.
 */
class ConfigManager(private val context: Context) {

    private val gson: Gson = GsonBuilder()
        .registerTypeAdapter(ConfigV4Action::class.java, ConfigV4ActionDeserializer())
        .registerTypeAdapter(ConfigV4Title::class.java, ConfigV4TitleDeserializer())
        .registerTypeAdapter(ConfigV4Plugins::class.java, ConfigV4PluginsDeserializer())
        .create()

    suspend fun loadFromFile(fileName: String): Config = withContext(Dispatchers.IO) {
        val json = context.assets.open(fileName).bufferedReader().use { it.readText() }
        parse(json)
    }

    suspend fun loadFromRequest(configRequest: ConfigRequest): Config = withContext(Dispatchers.IO) {
        val connection = URL(configRequest.url).openConnection() as HttpURLConnection
        try {
            connection.connectTimeout = TIMEOUT_MILLIS
            connection.readTimeout = TIMEOUT_MILLIS
            if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                throw IOException("Config request to ${configRequest.url} failed: HTTP ${connection.responseCode}")
            }
            parse(connection.inputStream.bufferedReader().use { it.readText() })
        } finally {
            connection.disconnect()
        }
    }

    internal fun parse(json: String): Config =
        (gson.fromJson(json, ConfigV4::class.java) ?: throw JsonParseException("Empty config"))
            .mapConfig()

    private companion object {
        const val TIMEOUT_MILLIS = 15_000
    }
}

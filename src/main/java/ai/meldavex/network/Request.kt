/*
 * Base for every network call: subclasses set method, path, type and host, may add a body or query
 * string, and implement notifyResult. send stores the Response from a RequestSender, and
 * errorDescription and requestAllowedFrom derive from its status code, so notifyResult must run
 * after send.
 */
package ai.meldavex.network

import org.json.JSONObject
import java.net.URL
import java.util.Date

internal abstract class Request(
    val method: Method,
    open val path: String,
    val type: Type,
    val domain: String,
    val protocol: String
) {
    internal enum class Type {
        PROTOCOL,
        DOWNLOAD
    }

    internal enum class Method {
        POST,
        GET
    }

    open val body: JSONObject?
        get() = null

    /**
     * Query strings must supply their own leading question mark, as the campaign requests do; a
     * null query leaves the URL as protocol, domain and path.
     */
    val url: URL
        get() = URL("$protocol://$domain$path".let {
            val q = queryString
            if (q != null) {
                "$it$q"
            } else {
                it
            }
        })

    open val queryString: String?
        get() = null

    var response: Response? = null
    /**
     * Running byte total used by the batching add methods to enforce their maxSize.
     */
    var size = 0

    /**
     * Recomputed from the current time on each read; other codes or no response give null.
     */
    val requestAllowedFrom: Date?
        get() =
            response?.let { response ->
                when (response.code) {
                    // 1000 years of 365 days
                    401, 410 -> Date(Date().time + 31536000000000L)
                    // 4 hours
                    403 -> Date(Date().time + 14400000L)
                    // 24 hours
                    429 -> Date(Date().time + 86400000L)
                    else -> null
                }
            }

    val errorDescription: String?
        get() = response.let {
            if (it == null) "no server response"
            else when (it.code) {
                in 200..299 -> null
                400 -> "bad request"
                401 -> "missing authorization header"
                403 -> "either apiKey or applicationId doesn't match an existing app on the Nimbus platform"
                404 -> "not found"
                410 -> "apiKey is revoked"
                429 -> "over quota"
                else -> "internal server error"
            }
        }

    abstract fun notifyResult()

    open val isValid: Boolean
        get() = true

    fun send(sender: RequestSender) {
        response = sender.send(this)
    }

}

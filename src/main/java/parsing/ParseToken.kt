package parsing

import app.request.ConfigRequest
import java.net.URL

/**
 * A token that names a config: value is the request for it.
 */
class ParsedToken(val value: ConfigRequest)

/**
 * A token is the URL of a config; a token that is no URL throws MalformedURLException.
 */
fun parseToken(token: String): ParsedToken = ParsedToken(ConfigRequest(URL(token.trim()).toString()))

// Stand-in for the shop's web site (can't be had here): serves the files of a folder over HTTP on
// localhost, gzipped when the client asks for it, and keeps the headers of each request.
package shopsite

import com.sun.net.httpserver.HttpServer
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetSocketAddress
import java.util.Collections
import java.util.zip.GZIPOutputStream

class ShopSite(private val root: File) : AutoCloseable {

    /** Path and headers (lower-case names) of each request, in order. */
    val requests: MutableList<Pair<String, Map<String, String>>> = Collections.synchronizedList(ArrayList())

    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/") { exchange ->
            val path = exchange.requestURI.path
            requests += path to exchange.requestHeaders.entries.associate { it.key.lowercase() to it.value.joinToString() }
            val file = File(root, path.trimStart('/')).let { if (it.isDirectory) File(it, "index.html") else it }
            if (!file.canonicalPath.startsWith(root.canonicalPath) || !file.isFile) {
                exchange.sendResponseHeaders(404, -1)
            } else {
                var body = file.readBytes()
                exchange.responseHeaders.add("Content-Type", contentType(file.name))
                if (exchange.requestHeaders.getFirst("Accept-Encoding")?.contains("gzip") == true) {
                    body = ByteArrayOutputStream().also { out -> GZIPOutputStream(out).use { it.write(body) } }.toByteArray()
                    exchange.responseHeaders.add("Content-Encoding", "gzip")
                }
                exchange.sendResponseHeaders(200, body.size.toLong())
                exchange.responseBody.use { it.write(body) }
            }
            exchange.close()
        }
        start()
    }

    val baseUrl: String get() = "http://127.0.0.1:${server.address.port}"

    private fun contentType(name: String) = when (name.substringAfterLast('.')) {
        "html" -> "text/html; charset=utf-8"
        "css" -> "text/css; charset=utf-8"
        "js" -> "application/javascript; charset=utf-8"
        "json" -> "application/json; charset=utf-8"
        else -> "application/octet-stream"
    }

    override fun close() = server.stop(0)
}

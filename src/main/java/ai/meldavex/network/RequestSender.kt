/*
 * Sends a Request over HttpURLConnection with signed headers, retrying with doubling waits, and
 * returns a Response holding the status code, the body text or a downloaded file. send logs and
 * checks the request, then on each attempt opens a connection, sets timeouts and the headers from
 * getHeader, and writes any POST body. A 4xx or 2xx status ends the loop, while other codes and
 * thrown errors lead to a sleep and another attempt. The QA-device flag is shared state, written
 * by setIsQaDevice and read by getHeader under the same lock.
 */
package ai.meldavex.network

import ai.meldavex.util.Logger
import ai.meldavex.util.NetworkStateMonitor
import ai.meldavex.util.Unzipper
import ai.meldavex.util.getHmac
import ai.meldavex.util.sha256

import android.content.Context
import android.os.SystemClock

import java.io.BufferedReader
import java.io.File
import java.io.FileOutputStream
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import java.util.Date

/**
 * retryDelay is the first wait in milliseconds and doubles after each attempt, and requestTimeOut
 * in milliseconds covers both connecting and reading.
 */
internal class RequestSender(
    private val retryDelay: Long = 5000,
    private val maxRetries: Int = 5,
    private val requestTimeOut: Int = 30000,
    var logger: Logger? = null,
    private var isQaDevice: Boolean = false,
    private val deviceId: String = "",
    private val apiKey: String = "",
    private val sdkVersion: String = "",
    private val appVersion: String = "",
    private val packageName: String = "",
    private val context: Context? = null,
    var networkStateMonitor: NetworkStateMonitor? = null
) {

    companion object {
        private const val DOWNLOADS_DIRECTORY_NAME = "grow_downloads"
    }

    /**
     * Joins the first 10 characters of the package hash with the device, key, versions and the
     * date's epoch milliseconds, then appends getHmac of that string, so the signature changes
     * with each date.
     */
    @Throws(InvalidKeyException::class, NoSuchAlgorithmException::class)
    fun getHeader(date: Date): Map<String, String> {
        val hashedAppId = sha256("$packageName::android")
        val preHash = "APP_${hashedAppId.subSequence(0, 10)},$deviceId,$apiKey,$sdkVersion,$appVersion,${date.time}"
        val hmac = getHmac(preHash)
        // For a date.time of 1000, preHash ends in ",1000" and the header reads "FA
        // <preHash>,<hmac>".
        val hash = "FA $preHash,$hmac"
        return mutableMapOf("Content-Type" to "application/json", "Authorization" to hash).apply {
            // This takes the same instance monitor as the @Synchronized setter, so it reads the
            // latest flag value.
            synchronized(this@RequestSender) {
                if (isQaDevice) {
                    put("Is-Qa-Device", "1")
                }
            }
        }
    }

    @Synchronized
    fun setIsQaDevice(isQaDevice: Boolean) {
        this.isQaDevice = isQaDevice
    }

    /**
     * Puts downloads under the external cache directory and creates the folder on first use.
     */
    private fun getDownloadsDirectory(): File {
        val downloadsDir = File(context?.externalCacheDir, DOWNLOADS_DIRECTORY_NAME)
        if (!downloadsDir.exists()) {
            downloadsDir.mkdirs()
        }
        return downloadsDir
    }

    fun send(request: Request): Response? {
        val url = request.url
        logger?.let {
            var message = "Request ${request.method} $url"
            if (request.body != null) {
                message += "\n${request.body}"
            }
            it.d(message)
        }
        // An invalid request returns null with no attempt made, and null also comes back if every
        // attempt throws.
        if (!request.isValid) {
            logger?.e("Request is invalid and will not be sent to server")
            return null
        }

        // With the defaults, the waits between the five attempts are 5, 10, 20 and 40 seconds, and
        // none follows the last.
        var currentRetryDelay = retryDelay
        var response: Response? = null
        // If maxRetries is 0 or less, the loop never runs and null is returned.
        for (retryCount in 1..maxRetries) {
            var connection: HttpURLConnection? = null
            try {
                logger?.d("Request ${request.method} ${request.path} - attempt n°$retryCount")
                connection = request.url.openConnection() as HttpURLConnection
                connection.connectTimeout = requestTimeOut
                connection.readTimeout = requestTimeOut
                connection.requestMethod = request.method.name
                // A fresh Date for each attempt re-signs every retry.
                val header = getHeader(Date())
                for ((key, value) in header) {
                    connection.setRequestProperty(key, value)
                }

                // doOutput must be set before the output stream is opened, and only POST sends a
                // body.
                if (request.method == Request.Method.POST && request.body != null) {
                    connection.doOutput = true
                    connection.outputStream.use {
                        it.write(request.body.toString().toByteArray(Charsets.UTF_8))
                    }
                }

                connection.connect()
                logger?.let {
                    val message =
                        connection.responseMessage.let { message -> if (message.isNotEmpty()) " - $message" else "" }
                    it.d("Request ${request.method} ${request.path} - Response code ${connection.responseCode}$message")
                }

                // Client errors from 400 to 499 are final, so the code is kept and there is no
                // retry.
                if (connection.responseCode in HttpURLConnection.HTTP_BAD_REQUEST until HttpURLConnection.HTTP_INTERNAL_ERROR) {
                    response = Response(connection.responseCode)
                    break
                } else if (connection.responseCode in HttpURLConnection.HTTP_OK until HttpURLConnection.HTTP_MULT_CHOICE) {
                    // Any 2xx status ends the loop, and how it is handled depends on the request
                    // type.
                    when (request.type) {
                        Request.Type.PROTOCOL -> {
                            var responseContent: String? = null
                            // Only a 200 reads the body, so other 2xx codes such as 204 give a
                            // Response with null content.
                            if (connection.responseCode == HttpURLConnection.HTTP_OK) {
                                responseContent =
                                    BufferedReader(InputStreamReader(connection.inputStream, Charsets.UTF_8)).use {
                                        it.readText()
                                    }
                                logger?.d("Request ${request.method} ${request.path} - Response content $responseContent")
                            }
                            response = Response(connection.responseCode, responseContent)
                            break
                        }
                        Request.Type.DOWNLOAD -> {
                            // A download that is not a CampaignAssetsRequest breaks with the
                            // response left from any earlier attempt, or null.
                            if (request !is CampaignAssetsRequest) break
                            var currentSize = 0
                            // The same messageId always maps to the same zip name.
                            val assetsFile = File(getDownloadsDirectory(), "${Unzipper.getSafeFileName(request.messageId)}.zip")
                            try {
                                // If the file already exists, it is reused and the body is not
                                // read.
                                if (!assetsFile.createNewFile()) {
                                    logger?.d("Assets for ${request.messageId} already downloaded")
                                    response = Response(connection.responseCode, file = assetsFile)
                                    break
                                }
                                logger?.d("Downloading assets for ${request.messageId}...")
                                connection.inputStream.use { inputStream ->
                                    FileOutputStream(assetsFile).use { outputStream ->
                                        var bytesRead: Int
                                        val buffer = ByteArray(4096)
                                        while (inputStream.read(buffer).also { bytesRead = it } != -1) {
                                            outputStream.write(buffer, 0, bytesRead)
                                            currentSize += bytesRead
                                        }
                                    }
                                }
                                logger?.d("Assets file size for ${request.messageId} is ${currentSize}B")
                            } catch (t: Throwable) {
                                logger?.e("Unable to download assets for ${request.messageId}, $t")
                                // A partial file is no download to reuse.
                                assetsFile.delete()
                            }
                            // After a failed copy the file has been deleted, yet the Response
                            // still carries it, so the file's existence tells whether the download
                            // worked.
                            response = Response(connection.responseCode, file = assetsFile)
                            break
                        }
                        else -> break
                    }

                } else {
                    // Any other status code is kept and the request is retried
                    response = Response(connection.responseCode)
                }
            } catch (t: Throwable) {
                // The error is logged and the attempt still counts, while response keeps any
                // earlier attempt's value.
                logger?.e("Request ${request.method} ${request.path} failed", t)
            } finally {
                // This runs on break as well, so every attempt's connection is closed.
                connection?.disconnect()
            }
            if (retryCount < maxRetries) {
                logger?.d("Request ${request.method} ${request.path} - Will retry in ${currentRetryDelay / 1000.0} seconds")
                SystemClock.sleep(currentRetryDelay)
                currentRetryDelay *= 2
            }
            // A missing monitor counts as connected, and a lost network stops the retries after
            // the sleep.
            val isConnected = networkStateMonitor?.isConnected() ?: true
            if (!isConnected) {
                logger?.d("Request ${request.method} ${request.path} - Canceled")
                break
            }
        }
        return response
    }
}

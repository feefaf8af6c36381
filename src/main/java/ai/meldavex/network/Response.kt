/*
 * Carries a status code plus optional body text or downloaded file.
 */
package ai.meldavex.network

import java.io.File

class Response(val code: Int, val content: String? = null, val file: File? = null)

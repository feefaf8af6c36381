/*
 * Reads an app asset into a string as UTF-8 text, line by line.
 */
package ai.meldavex.build.plugin.support.barcode.util

import android.content.Context
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader

internal class AssetsLoader(private val context: Context) {

    fun loadAsString(filename: String): String {
        val stringBuilder = StringBuilder()

        var reader: BufferedReader? = null
        try {
            // read the file into String
            reader = BufferedReader(InputStreamReader(context.assets.open(filename), "UTF-8"))

            var line: String? = reader.readLine()
            while (line != null) {
                // readLine drops each line terminator, so "\n" is added back; a file holding
                // "a\r\nb" becomes "a\nb\n".
                stringBuilder.append(line).append("\n")
                line = reader.readLine()
            }
        } catch (e: IOException) {
            //log the exception
            e.printStackTrace()
        } finally {
            try {
                // Closing in finally releases the asset stream whether or not reading failed.
                reader?.close()
            } catch (e: IOException) {
                //log the exception
                e.printStackTrace()
            }
        }

        // After an IOException, the text read so far, possibly empty, is returned instead of an
        // exception.
        return stringBuilder.toString()
    }
}

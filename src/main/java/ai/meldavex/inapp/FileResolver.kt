package ai.meldavex.inapp

import java.io.File
import java.io.InputStream

internal object FileResolver {

    /**
     * Returns the file with the given name in the given directory.
     *
     * @param directory The directory of the file
     * @param filename  The filename of the file
     */
    fun resolveFile(inputStream: InputStream, directory: File, filename: String): File {
        return File(directory, filename)
    }
}

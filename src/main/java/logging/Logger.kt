package logging

import timber.log.Timber

/**
 * The framework's log, written through Timber (the application plants its tree).
 */
object Logger {
    @JvmStatic
    fun d(message: String) = Timber.d(message)

    @JvmStatic
    fun debug(message: String) = Timber.d(message)

    @JvmStatic
    fun log(message: String) = Timber.d(message)

    @JvmStatic
    fun trace(message: String) = Timber.v(message)

    @JvmStatic
    fun info(message: String) = Timber.i(message)

    @JvmStatic
    fun warning(message: String) = Timber.w(message)

    @JvmStatic
    fun error(message: String) = Timber.e(message)

    @JvmStatic
    fun warn(message: String) = Timber.w(message)

    /** The log itself, for callers that reach it as an instance. */
    @JvmStatic
    val instance: Logger get() = this
}

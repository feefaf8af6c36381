package ai.meldavex.util

import ai.meldavex.device.DeviceInfoManager
import ai.meldavex.event.EventManager

/**
 * Installed as the default uncaught-exception handler: a crash is recorded (Crashed event, and the
 * flag that makes the next start send Launched), then handed to the handler that was there before.
 */
internal class CrashHandler : Thread.UncaughtExceptionHandler {

    var eventManager: EventManager? = null
    var deviceInfoManager: DeviceInfoManager? = null

    private val previousHandler: Thread.UncaughtExceptionHandler? = Thread.getDefaultUncaughtExceptionHandler()

    init {
        Thread.setDefaultUncaughtExceptionHandler(this)
    }

    override fun uncaughtException(thread: Thread, throwable: Throwable) {
        try {
            deviceInfoManager?.setHasCrashed()
            eventManager?.saveApplicationCrashed()
        } finally {
            previousHandler?.uncaughtException(thread, throwable)
        }
    }

    fun shutdown() {
        if (Thread.getDefaultUncaughtExceptionHandler() === this) {
            Thread.setDefaultUncaughtExceptionHandler(previousHandler)
        }
        eventManager = null
        deviceInfoManager = null
    }
}

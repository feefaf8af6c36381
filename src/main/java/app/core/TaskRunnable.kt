/*
 * A Runnable keyed by kind; only kind 0 does anything, driving the browser dialog's refresh loop.
 */
package app.core

import android.os.Handler
import android.os.IBinder
import android.os.RemoteException
import java.util.concurrent.CancellationException

class TaskRunnable(
    private val first: Any,
    private val kind: Int,
    private val second: Any?
) : Runnable {


    override fun run() {
        when (kind) {
            0 ->  {
                val target = first
                // A false flag skips the repost, which ends the loop until onStart posts a new
                // one.
                if ((target as BrowserDialogFragment).browserReady) {
                    target.browser.refreshWebView()
                    (second as Handler).postDelayed(this, 100)
                }        }
        }
    }
}

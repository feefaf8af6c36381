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

    /**
     * Arguments are reordered into (first, kind, second).
     */
    constructor(second: l4.s_2<*>, first: l4.i_2<*>, kind: Int): this(first, kind, second) {

    }


    private fun notifyListener() {
        val target = second as l4.p_2<Any?>
        // The listener is read and invoked while holding the lock on target.b; a null listener is
        // skipped.
        synchronized<Unit>(target.b) {
            val listener = target.c
            if (listener != null) {
                listener.a(first as l4.i_2<Any?>)
            }
        }
    }

    override fun run() {
        when (kind) {
            0 ->  {
                val target = first
                // Reposts itself every 100 ms only while browserReady stays true.
                if ((target as BrowserDialogFragment).browserReady) {
                    target.browser.refreshWebView()
                    (second as Handler).postDelayed(this, 100)
                }        }
            1 ->  {
            val target = first as r3.o
            val iBinder = second as IBinder?
            synchronized<Unit>(target) {
                // A null binder skips connecting and goes to the failure call with a fixed
                // message.
                if (iBinder != null) {
                    try {
                        target.c = r3.p_2(iBinder)
                        target.a = 2
                        target.f.b.execute(r3.l_2(0, target))
                    }
                    catch (e: RemoteException) {
                        target.a(0, e.message)
                    }
                    return@synchronized
                }
                target.a(0, "Null service connection")
            }
        }
            3 ->  {
            val target = second as l4.n_2<Any?, Any?>

            var nextTask: l4.i_2<Any?>? = null
            try {
                // Failures go to target.c.p; an l4.g_2 is unwrapped to its cause when that cause
                // is an Exception.
                nextTask = (target.d as l4.a_2<Any?, Any?>).f(first as l4.i_2<Any?>) as l4.i_2<Any?>?
            }
            catch (failure: l4.g_2) {
                val e = failure.cause
                if (e is Exception) target.c.p(e) else target.c.p(failure)
                return
            }
            catch (e: Exception) {
                target.c.p(e)
                return
            }
            // A null continuation result fails with NullPointerException instead of chaining.
            if (nextTask == null) {
                target.f(NullPointerException("Continuation returned null"))
                return
            }
            val executor = l4.k_2.b
            // The same target is registered three times on the returned task, all on one executor.
            nextTask.e(executor, target)
            nextTask.d(executor, target)
            nextTask.a(executor, target)

            }
            4 ->  {
            notifyListener()

            }
            else ->  {
            val target = second as l4.n_2<Any?, Any?>

            var nextTask: l4.i_2<Any?>? = null
            try {
                // Unlike kind 3, this passes first.i() rather than first, and failures go to
                // target.f.
                nextTask = (target.d as l4.h_2<Any?, Any?>).e((first as l4.i_2<Any?>).i())
            }
            catch (failure: l4.g_2) {
                val e = failure.cause
                target.f(if (e is Exception) e else failure)
                return
            }
            catch (e: CancellationException) {
                target.b()
                return
            }
            catch (e: Exception) {
                target.f(e)
                return
            }
            if (nextTask != null) {
                val executor = l4.k_2.b
                nextTask.e(executor, target)
                nextTask.d(executor, target)
                nextTask.a(executor, target)
                return
            }
            target.f(NullPointerException("Continuation returned null"))

        }
        }
    }
}

/*
 * Tracks the single in-app message currently shown through InAppActivity and relays its lifecycle
 * to the callbacks given to display. Each public method posts its work to a main-looper handler,
 * so state changes run one at a time and in the order they were requested. display records the
 * callbacks and starts the activity. The activity then reports back through setActivity,
 * resetActivity or setError. dismiss and close ask the registered activity to close and clear the
 * state once it has closed. While one message is current, a second display call is logged as an
 * error and dropped.
 */
package ai.meldavex.inapp

import ai.meldavex.util.Logger
import android.content.Context
import android.os.Handler
import android.os.Looper

internal open class InAppDisplayer(var logger: Logger? = null, val context: Context) {

    /**
     * Synchronized accessors let other threads read this value. Every posted block treats non-null
     * as meaning that a message is in progress.
     */
    @get:Synchronized @set:Synchronized var currentlyDisplayedMessage: String? = null
    private var messageClosed: (() -> Unit)? = null
    private var messageDisplayed: (() -> Unit)? = null
    private var messageError: ((String) -> Unit)? = null
    private var inAppActivity: InAppActivity? = null
    private val handler = Handler(Looper.getMainLooper())

    open fun display(
        messageId: String,
        onMessageDisplayed: () -> Unit,
        onMessageClosed: () -> Unit,
        onMessageError: (String) -> Unit
    ) {
        // The busy check runs inside the posted block, so two calls made back to back are
        // serialized and the second one sees the first one's id.
        handler.post {
            val current = currentlyDisplayedMessage
            if (current != null) {
                logger?.e("message $current is already displayed")
                return@post
            }

            logger?.d("Displaying message $messageId")
            // This is set before the activity starts, so the activity's later setActivity call
            // finds a current message and is not ignored.
            currentlyDisplayedMessage = messageId
            messageClosed = onMessageClosed
            messageDisplayed = onMessageDisplayed
            messageError = onMessageError

            try {
                InAppActivity.startActivity(context)
            } catch (t: Throwable) {
                // If the launch throws, the error callback gets the throwable's text and the state
                // is cleared, so a later display can proceed.
                onMessageError(t.toString())
                clearState()
            }

        }
    }

    /**
     * The displayed callback fires only when notifyDisplayed is true, and nothing happens when no
     * message is current.
     */
    fun setActivity(activity: InAppActivity, notifyDisplayed: Boolean) {
        handler.post {
            if (currentlyDisplayedMessage != null) {
                logger?.d("Setting Activity on InAppDisplayer")
                this.inAppActivity = activity
                if (notifyDisplayed) {
                    messageDisplayed?.invoke()
                }
            } else{
                logger?.d("No message to set displayed")
            }
        }
    }

    fun resetActivity(activity: InAppActivity) {
        handler.post{
            // The reference is cleared only for the same instance, so an older activity being torn
            // down cannot drop a newer one's registration.
            if (activity == inAppActivity) {
                inAppActivity = null
            }
        }
    }

    fun setError(errorDescription: String) {
        handler.post {
            if (currentlyDisplayedMessage != null) {
                messageError?.invoke(errorDescription)
                clearState()
            } else{
                logger?.d("No message to set error on")
            }
        }
    }

    /**
     * Unlike close, this never invokes the closed callback; done receives the dismissed message id
     * instead.
     */
    open fun dismiss(done: (messageId: String) -> Unit) {
        handler.post {
            val current = currentlyDisplayedMessage
            if (current != null) {
                logger?.d("Dismissing message $current")
                if (inAppActivity != null) {
                    inAppActivity?.requestToClose(current) {
                        // Re-posting keeps the clearing and the done call on the main handler,
                        // whatever thread runs the close callback.
                        handler.post {
                            clearState()
                            done(current)
                        }
                    }
                } else {
                    // With no activity registered, the state is cleared at once and done still
                    // runs.
                    logger?.d("Cannot dismiss message $current because InAppActivity is null")
                    clearState()
                    done(current)
                }
            } else {
                logger?.d("No message to dismiss")
            }
        }
    }

    open fun close() {
        handler.post {
            val current = currentlyDisplayedMessage
            if (current != null) {
                logger?.d("Closing message $current")
                if (inAppActivity != null) {
                    inAppActivity?.requestToClose(current) {
                        handler.post {
                            messageClosed?.invoke()
                            clearState()
                        }
                    }
                } else {
                    // Here the state is left untouched and the closed callback does not fire.
                    logger?.d("Cannot close message $current because InAppActivity is null")
                }
            } else {
                logger?.d("No message to close")
            }
        }
    }

    private fun clearState() {
        logger?.d("Clearing InAppDisplayer state")
        currentlyDisplayedMessage = null
        messageClosed = null
        messageDisplayed = null
        messageError = null
        // The activity reference is dropped too, so the next message needs a fresh setActivity
        // call.
        inAppActivity = null
    }
}

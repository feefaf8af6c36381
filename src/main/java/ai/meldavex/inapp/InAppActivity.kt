/*
 * Shows one in-app message full screen. On creation it takes SDK components from mainManager,
 * builds a WebView wired to the device, campaign and privacy JavaScript bridges, loads the
 * message's index.html and plays the entry effect. It registers with InAppDisplayer on every
 * resume and unregisters on destroy. Closing goes through requestToClose, which stores a callback
 * that finish runs either at once or after the exit animation ends.
 */
package ai.meldavex.inapp

import ai.meldavex.mainManager
import ai.meldavex.util.Logger
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.animation.Animation

internal class InAppActivity : Activity(), Animation.AnimationListener {

  private var messageId: String? = null
  /**
   * Tells the next onResume whether InAppDisplayer should send the displayed event. It is saved
   * across recreation so a recreated activity does not send it again.
   */
  private var shouldSendDisplayedEvent = true

  private var inAppContentView: InAppContentView? = null
  private var inAppDisplayer: InAppDisplayer? = null
  /**
   * Set by requestToClose, then run and cleared in finish so it fires at most once per close.
   */
  private var closeDone: (() -> Unit)? = null

  private var logger: Logger? = null

  /* * * * * * * * * * * * * * *
   * Display mode
   * * * * * * * * * * * * * * */

  private fun immersiveDisplaying() {
    val decorView = window.decorView
    decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        // Set the content to appear under the system bars so that the
        // content doesn't resize when the system bars hide and show.
        or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
        or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        // Hide navigation bar
        or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN)
  }

  /* * * * * * * * * * * * * * *
   * Closing
   * * * * * * * * * * * * * * */

  fun requestToClose(messageId: String, done: (() -> Unit)) {
    // Ignores requests for any message other than the one shown, including requests that arrive
    // after finish has cleared messageId.
    if (messageId != this.messageId) {
      logger?.e("Attempt to close InAppActivity for message $messageId while the current message is ${this.messageId}")
      return
    }
    closeDone = done
    // False means no exit animation will run, so the activity finishes now; otherwise
    // onAnimationEnd calls finish. A null content view gives null rather than false, so nothing
    // finishes here.
    if (inAppContentView?.applyExitEffect(this, this) == false) {
      finish()
    }
  }

  /* * * * * * * * * * * * * * *
   * Interfaces
   * * * * * * * * * * * * * * */

  override fun onAnimationStart(animation: Animation) {
    logger?.d("onAnimationStart")
  }

  override fun onAnimationEnd(animation: Animation) {
    logger?.d("onAnimationEnd")
    finish()
  }

  override fun onAnimationRepeat(animation: Animation) {
    logger?.d("onAnimationRepeat")
  }

  /* * * * * * * * * * * * * * *
   * Activity lifecycle
   * * * * * * * * * * * * * * */

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    // Retrieve app dependencies
    val deviceInfoManager = mainManager?.deviceInfoManager
    val campaignEventManager = mainManager?.campaignEventManager
    val eventManager = mainManager?.eventManager
    val inAppController = mainManager?.inAppController
    logger = mainManager?.logger

    inAppDisplayer = mainManager?.inAppController?.inAppDisplayer
    messageId = inAppDisplayer?.currentlyDisplayedMessage
    // Defaults to true on first creation, while a restored instance keeps the saved flag.
    shouldSendDisplayedEvent = savedInstanceState?.getBoolean(KEY_SHOULD_SEND_DISPLAYED) ?: true
    // The displayer must already hold the message before this activity starts; otherwise the error
    // is reported and the activity closes.
    if (messageId == null) {
      inAppDisplayer?.setError("InAppDisplayer has no current message")
      finish()
      return
    }

    if (deviceInfoManager == null || campaignEventManager == null || inAppController == null || eventManager == null) {
      inAppDisplayer?.setError("SDK is not properly initialised")
      finish()
      return
    }

    // Prepare the webview with its js interfaces
    val webView = WebView(
        this@InAppActivity,
        DeviceJavascriptInterface(deviceInfoManager, logger = logger),
        GrowJavascriptInterface(messageId!!,
            campaignEventManager,
            inAppController.inAppDisplayer,
            this,
            logger = logger),
        PrivacyJavascriptInterface(eventManager, deviceInfoManager),
        logger)

    // Create view and set activity content
    val view = InAppContentView(this, webView)
    setContentView(view)

    // Load the html content into the webview
    val url = "file:///${inAppController.getMessageDirectory(messageId!!)}/index.html"
    view.loadUrl(url)

    view.applyEntryEffect(this)

    // Keep a reference on the content view for later access
    inAppContentView = view

    logger?.d("InAppActivity created for message $messageId")
  }

  override fun finish() {
    // Disables the default window transition, so only the content view's own effect is seen.
    overridePendingTransition(0, 0)
    closeDone?.invoke()
    closeDone = null
    messageId = null
    super.finish()
  }

  override fun onDestroy() {
    logger?.d("InAppActivity destroyed for message $messageId")
    inAppDisplayer?.resetActivity(this)
    super.onDestroy()
  }

  override fun onResume() {
    super.onResume()
    logger?.d("InAppActivity resumed for message $messageId")
    // Registration happens on every resume, but the displayed-event flag is true only on the first
    // resume of a message and is cleared below.
    inAppDisplayer?.setActivity(this, shouldSendDisplayedEvent)
    immersiveDisplaying()
    shouldSendDisplayedEvent = false
  }

  override fun onSaveInstanceState(outState: Bundle) {
    outState.putBoolean(KEY_SHOULD_SEND_DISPLAYED, shouldSendDisplayedEvent)
    super.onSaveInstanceState(outState)
  }

  override fun onBackPressed() {
    // If the content view cannot go back, the message is dismissed and the controller's dismissal
    // check runs from the dismiss callback.
    if (inAppContentView?.goBackIfPossible() == false) {
      inAppDisplayer?.dismiss {
        mainManager?.inAppController?.checkCampaignDismissed()
      }
    }
  }

  companion object {
    private const val KEY_SHOULD_SEND_DISPLAYED = "shouldSendDisplayedEvent"
    fun startActivity(context: Context) {
      val intent = Intent(context, InAppActivity::class.java)
      // NEW_TASK allows starting from a context that is not an activity.
      intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
      context.startActivity(intent)
    }
  }
}

/*
 * Receives user actions from the in-app message page and turns them into campaign events tagged
 * with this message's id. It closes the message through InAppDisplayer when the page asks. Methods
 * that need an action id or URL log an error and send nothing when that argument is null.
 */
package ai.meldavex.inapp

import ai.meldavex.event.CampaignEventManager
import ai.meldavex.util.Logger
import android.content.Context
import android.webkit.JavascriptInterface

internal class GrowJavascriptInterface(
      private val messageId: String,
      private val eventManager: CampaignEventManager,
      private val inAppDisplayer: InAppDisplayer,
      private val context: Context,
      private val logger: Logger? = null) {
  /* * * * * * * * * * *
   * Methods: Actions
   * * * * * * * * * * */

  @JavascriptInterface
  fun openUrl(index: Int, id: String?, url: String?) {
    if (id == null) {
      logger?.e("No actionId argument passed to JS method openUrl()")
      return
    }
    if (url == null) {
      logger?.e("No url argument passed to JS method openUrl()")
      return
    }
    // The action is reported before the URL is opened, so it is recorded even if opening fails. A
    // failure then adds a campaign error event.
    eventManager.sendCampaignAction(messageId, id, index)
    try {
      ai.meldavex.util.openUrl(url, context)
    } catch (e: Throwable) {
      eventManager.sendCampaignError(messageId, "couldn't open url $url")
    }
  }

  @JavascriptInterface
  fun sendAction(index: Int, id: String?) {
    if (id == null) {
      logger?.e("No actionId argument passed to JS method sendAction()")
      return
    }
    eventManager.sendCampaignAction(messageId, id, index)
  }

  @JavascriptInterface
  fun sendClose(index: Int) {
    eventManager.sendCampaignActionClose(messageId, index)
    inAppDisplayer.close()
  }

  @JavascriptInterface
  fun sendRating(index: Int, rating: Int) {
    // Out-of-range values such as 0 or 6 are logged and dropped without any event.
    if (rating < 1 || rating > 5) {
      logger?.e("Rating argument passed to JS method sendRating() should be between 1 and 5")
      return
    }
    eventManager.sendCampaignActionRating(messageId, rating, index)
  }

  /* * * * * * * * * * *
   * Methods: Misc
   * * * * * * * * * * */

  @JavascriptInterface
  fun closeInApp() {
    inAppDisplayer.close()
  }
}

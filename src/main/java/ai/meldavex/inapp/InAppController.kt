/*
 * Decides when in-app campaign messages are shown, fetches and unpacks their assets, and records
 * what is on screen. Nearly all work is posted to one background HandlerThread, so display
 * decisions, asset downloads and cleanup run one at a time in the order they were posted. The id
 * of the message on screen is kept in SharedPreferences and mirrored into the displayer, and it
 * serves as the "busy" flag for every display decision. A message reaches the screen through
 * displayPendingMessage or forceDisplayMessage: its assets are downloaded first, then
 * displayMessage hands it to the displayer, whose callbacks report display, close or error.
 */
package ai.meldavex.inapp

import ai.meldavex.campaign.CampaignManager
import ai.meldavex.campaign.LocalTriggerManager
import ai.meldavex.event.CampaignEventManager
import ai.meldavex.grow.R
import ai.meldavex.network.RequestManager
import ai.meldavex.util.Logger
import ai.meldavex.util.NetworkStateMonitor
import ai.meldavex.util.Unzipper
import android.content.Context
import android.content.SharedPreferences
import android.os.Handler
import android.os.HandlerThread
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.util.concurrent.CountDownLatch

/**
 * The flag and dependency arguments are mutable so tests or callers can seed state; the nullable
 * collaborators turn their calls into no-ops when absent.
 */
internal open class InAppController(
    open val inAppDisplayer: InAppDisplayer,
    private val sharedPreferences: SharedPreferences? = null,
    private var didDisplayScheduledMessage: Boolean = false,
    private var isDisplayingPaused: Boolean = false,
    private var isApplicationActive: Boolean = false,
    currentlyDisplayedMessage: String? = null,
    logger: Logger? = null,
    requestManager: RequestManager? = null,
    eventManager: CampaignEventManager? = null,
    campaignManager: CampaignManager? = null,
    localTriggerManager: LocalTriggerManager? = null,
    private val context: Context? = null,
    networkStateMonitor: NetworkStateMonitor? = null
) {
    companion object {
        const val INAPP_DIRECTORY_NAME = "grow_inapps"
        private const val KEY_CURRENTLY_DISPLAYED_MESSAGE = "currentlyDisplayedMessage"
    }

    /**
     * The setter keeps the displayer's logger in step with this one; the initializer below
     * bypasses the setter, so init copies it by hand.
     */
    var logger: Logger? = logger
        set(value) {
            field = value
            inAppDisplayer.logger = field
        }
    var requestManager: RequestManager? = requestManager
    var eventManager: CampaignEventManager? = eventManager
    var campaignManager: CampaignManager? = campaignManager
    var localTriggerManager: LocalTriggerManager? = localTriggerManager
    var networkStateMonitor: NetworkStateMonitor? = networkStateMonitor
    /**
     * Ids of pending messages waiting for a display attempt; it is filled and drained only inside
     * displayPendingMessage.
     */
    private val inAppMessageStack: ArrayList<String> = ArrayList()
    /**
     * Bound to a dedicated looper, so posted blocks never run on the caller's thread.
     */
    private val handler: Handler

    init {
        val handlerThread = HandlerThread("GrowInAppThread")
        handlerThread.start()
        handler = Handler(handlerThread.looper)

        // A null argument leaves any id already stored in preferences untouched, so the displayer
        // is seeded from the stored value rather than from the argument.
        if (currentlyDisplayedMessage != null) {
            setCurrentlyDisplayedMessage(currentlyDisplayedMessage)
        }
        inAppDisplayer.currentlyDisplayedMessage = getCurrentlyDisplayedMessage()
        inAppDisplayer.logger = logger
    }

    private fun setCurrentlyDisplayedMessage(messageId: String?) {
        sharedPreferences?.edit()
            ?.putString(KEY_CURRENTLY_DISPLAYED_MESSAGE, messageId)
            ?.apply()
    }

    /**
     * If preferences still name a displayed message, it is treated as dismissed: the record is
     * cleared, the dismissal is reported, its assets are deleted and it is marked as shown.
     */
    fun checkCampaignDismissed() {
        handler.post {
            val messageId = getCurrentlyDisplayedMessage()
            if (messageId != null) {
                setCurrentlyDisplayedMessage(null)
                inAppDisplayer.currentlyDisplayedMessage = null
                eventManager?.sendCampaignDismissed(messageId)
                clearAssets(messageId)
                markMessageAsShown(messageId)
            }
        }
    }

    /**
     * Shows a message even when others are pending, as long as the app is active; download failure
     * or a busy screen is reported through onMessageNotDisplayed.
     */
    open fun forceDisplayMessage(messageId: String) {
        logger?.d("forceDisplayMessage($messageId)")
        // Checked on the caller's thread before anything is queued, so an inactive app rejects the
        // message at once.
        if (!isApplicationActive) {
            logger?.d("In-app message $messageId will not be displayed because application is not active")
            localTriggerManager?.onMessageNotDisplayed(messageId)
            return
        }
        handler.post {
            try {
                downloadAssets(messageId)
            } catch (e: Throwable) {
                sendCampaignError(messageId, "Unable to download landing page assets, ${e.message}")
                localTriggerManager?.onMessageNotDisplayed(messageId)
                return@post
            }
            if (getCurrentlyDisplayedMessage() != null) {
                // A known campaign message is skipped; otherwise the displayed one is replaced
                campaignManager?.getMessage(messageId)?.also {
                    logger?.d("In-app message $messageId will not be displayed because another in-app is currently displayed")
                    localTriggerManager?.onMessageNotDisplayed(messageId)
                } ?: inAppDisplayer.dismiss { dismissedInAppMessageId ->
                    eventManager?.sendCampaignDismissed(dismissedInAppMessageId)
                    clearAssets(dismissedInAppMessageId)
                    markMessageAsShown(dismissedInAppMessageId)
                    // permanently = false keeps didDisplayScheduledMessage unchanged, so a forced
                    // message never blocks later scheduled ones.
                    displayMessage(messageId, permanently = false)
                }
            } else {
                displayMessage(messageId, permanently = false)
            }
        }
    }

    fun pauseDisplaying() {
        handler.post {
            isDisplayingPaused = true
        }
    }

    fun displayPendingMessageAsync() {
        handler.post {
            displayPendingMessage()
        }
    }

    fun resetDidDisplayMessageAsync() {
        handler.post {
            resetDidDisplayMessage()
        }
    }

    fun resumeDisplaying() {
        handler.post {
            isDisplayingPaused = false
            displayPendingMessage()
        }
    }

    fun setApplicationActive(isApplicationActive: Boolean) {
        // Repeating the same state queues nothing; only a real change triggers a display attempt
        // or a reset.
        if (this.isApplicationActive == isApplicationActive) {
            return
        }
        this.isApplicationActive = isApplicationActive
        handler.post {
            if (isApplicationActive) {
                displayPendingMessage()
            } else {
                resetDidDisplayMessage()
            }
        }
    }

    fun shutdown() {
        // Runs ahead of already queued work; removing the remaining callbacks and quitting the
        // looper means later posts to this handler are not run.
        handler.postAtFrontOfQueue {
            logger = null
            localTriggerManager = null
            campaignManager = null
            requestManager = null
            eventManager = null
            networkStateMonitor = null
            handler.removeCallbacksAndMessages(null)
            clearAllAssets()
            handler.looper.quit()
        }
    }

    fun displayPendingMessageIfNeeded() {
        handler.post {
            displayPendingMessage()
        }
    }

    private fun clearAssets(messageId: String) {
        val messageDirectory = getMessageDirectory(messageId)
        messageDirectory.deleteRecursively()
    }

    private fun clearAllAssets() {
        val inappsDirectory = getInappsDirectory()
        if (inappsDirectory != null) {
            inappsDirectory.deleteRecursively()
        }
    }

    @Throws(java.io.IOException::class)
    private fun copy(input: InputStream, dest: File) {
        // Both streams are closed by use even when a read or write throws; each read moves at most
        // 16384 bytes, e.g. a 40000-byte stream takes at least three writes.
        input.use { FileOutputStream(dest).use { output ->
            val buf = ByteArray(16 * 1024)
            var count: Int
            while (input.read(buf).also { count = it } != -1) {
                output.write(buf, 0, count)
            }
        } }
    }

    @Throws(java.io.IOException::class)
    private fun copyFontsToMessageDirectory(messageDirectory: File) {
        if (context != null) {
            // Fonts go under assets/fonts inside the message's directory, next to the unzipped
            // files.
            val fontsFolder = File(messageDirectory, "assets/fonts/")
            fontsFolder.mkdirs()

            var resIn = context.resources.openRawResource(R.raw.abrilfatfaceregular)
            copy(resIn, File(fontsFolder, "AbrilFatFace-Regular.otf"))

            resIn = context.resources.openRawResource(R.raw.alexbrush_regular)
            copy(resIn, File(fontsFolder, "AlexBrush-Regular.ttf"))

            resIn = context.resources.openRawResource(R.raw.alfaslabone_regular)
            copy(resIn, File(fontsFolder, "AlfaSlabOne-Regular.ttf"))

            resIn = context.resources.openRawResource(R.raw.architectsdaughter_regular)
            copy(resIn, File(fontsFolder, "ArchitectsDaughter-Regular.ttf"))

            resIn = context.resources.openRawResource(R.raw.avantgarde_regular)
            copy(resIn, File(fontsFolder, "Avantgarde-Regular.otf"))

            resIn = context.resources.openRawResource(R.raw.nunito_regular)
            copy(resIn, File(fontsFolder, "Nunito-Regular.ttf"))

            resIn = context.resources.openRawResource(R.raw.bigshouldersstencildisplay_regular)
            copy(resIn, File(fontsFolder, "BigShouldersStencilDisplay-Regular.ttf"))

            resIn = context.resources.openRawResource(R.raw.caveat_regular)
            copy(resIn, File(fontsFolder, "Caveat-Regular.ttf"))

            resIn = context.resources.openRawResource(R.raw.chango_regular)
            copy(resIn, File(fontsFolder, "Chango-Regular.ttf"))

            resIn = context.resources.openRawResource(R.raw.genos_regular)
            copy(resIn, File(fontsFolder, "Genos-Regular.ttf"))

            resIn = context.resources.openRawResource(R.raw.inter_regular)
            copy(resIn, File(fontsFolder, "Inter-Regular.ttf"))

            resIn = context.resources.openRawResource(R.raw.lobstertwo_regular)
            copy(resIn, File(fontsFolder,  "LobsterTwo-Regular.otf"))

            resIn = context.resources.openRawResource(R.raw.londrinashadow_regular)
            copy(resIn, File(fontsFolder, "LondrinaShadow-Regular.ttf"))

            resIn = context.resources.openRawResource(R.raw.luckiestguy_regular)
            copy(resIn, File(fontsFolder, "LuckiestGuy-Regular.ttf"))

            resIn = context.resources.openRawResource(R.raw.milonga_regular)
            copy(resIn, File(fontsFolder, "Milonga-Regular.ttf"))

            resIn = context.resources.openRawResource(R.raw.miltonian_regular)
            copy(resIn, File(fontsFolder, "Miltonian-Regular.ttf"))

            resIn = context.resources.openRawResource(R.raw.montserrat_regular)
            copy(resIn, File(fontsFolder,  "Montserrat-Regular.otf"))

            resIn = context.resources.openRawResource(R.raw.opensans_regular)
            copy(resIn, File(fontsFolder,"OpenSans-Regular.ttf"))

            resIn = context.resources.openRawResource(R.raw.playfairdisplay_regular)
            copy(resIn, File(fontsFolder, "PlayfairDisplay-Regular.ttf"))

            resIn = context.resources.openRawResource(R.raw.mulish_regular)
            copy(resIn, File(fontsFolder, "Mulish-Regular.ttf"))

            resIn = context.resources.openRawResource(R.raw.raleway_regular)
            copy(resIn, File(fontsFolder, "Raleway-Regular.ttf"))

            resIn = context.resources.openRawResource(R.raw.shadowsintolight_regular)
            copy(resIn, File(fontsFolder, "ShadowsIntoLight-Regular.ttf"))
        }
    }

    // Blocks until the asset request has completed
    fun downloadAssets(messageId: String) {
        // Assets count as present when the message directory holds index.html, so a finished
        // download is never fetched twice.
        if (doAssetsExists(messageId)) {
            logger?.d("Assets already exists for message $messageId")
            return
        }

        // A missing monitor does not block the download; only a monitor that reports no connection
        // does.
        networkStateMonitor?.takeIf { !it.isConnected }
            ?.let { throw DownloadAssetsException("no internet connection") }

        // Without a request manager no request would count the latch down.
        val requestManager = requestManager ?: throw DownloadAssetsException("no request manager")
        var errorMessage: String? = null
        val latch = CountDownLatch(1)
        // The callback records any failure in errorMessage before releasing the latch, so the
        // await below sees the outcome.
        requestManager.getCampaignAssets(messageId) { file, error ->
            when {
                error != null -> errorMessage = error
                file != null -> try {
                    val messageDirectory = getMessageDirectory(messageId)
                    val success = Unzipper(file.absolutePath, messageDirectory.absolutePath).unzip()
                    if (success) {
                        copyFontsToMessageDirectory(messageDirectory)
                    } else {
                        errorMessage = "an error occurred while unzipping archive"
                        clearAssets(messageId)
                    }
                    // The downloaded archive is deleted whether or not unzipping succeeded; on
                    // failure the partly written message directory is deleted too.
                    file.delete()
                } catch (e: Throwable) {
                    errorMessage = "an error occurred while saving assets"
                    clearAssets(messageId)
                    file.delete()
                }
                else -> errorMessage = "no asset returned"
            }
            latch.countDown()
        }
        // Blocks the calling thread until the callback counts down; with no callback the wait
        // never ends.
        latch.await()
        errorMessage?.let { throw DownloadAssetsException(it) }
    }

    /**
     * permanently = true sets didDisplayScheduledMessage, which keeps further scheduled messages
     * off screen until resetDidDisplayMessage clears it.
     */
    private fun displayMessage(messageId: String, permanently: Boolean = true) {
        if (permanently) {
            didDisplayScheduledMessage = true
        }
        setCurrentlyDisplayedMessage(messageId)
        // The first lambda reports the display, the second handles a close and the trailing one an
        // error; both close and error retry the pending queue afterwards.
        inAppDisplayer.display(messageId, { setMessageDisplayed(messageId) }, {
            setMessageClosed(messageId)
            displayPendingMessageAsync()
        }) { errorDescription ->
            setMessageError(messageId, errorDescription)
            displayPendingMessageAsync()
        }
    }

    /**
     * Must run on the handler thread, because it calls downloadAssets, which blocks, and it reads
     * and changes the stack and flags.
     */
    private fun displayPendingMessage() {
        logger?.d("displayPendingMessage")
        // Ids already on the stack are not added again, so repeated calls do not duplicate
        // entries.
        campaignManager?.getPendingInAppMessages()?.forEach { inAppMessage ->
            if (!inAppMessageStack.contains(inAppMessage.id)) {
                inAppMessageStack.push(inAppMessage.id)
            }
        }
        // Pops ids until one has its assets ready; each failed id gets one error report and is
        // dropped, and the loop ends with null once the stack is empty.
        var messageId: String?
        do {
            messageId = inAppMessageStack.pop()
            if (messageId != null) {
                try {
                    downloadAssets(messageId)
                    break
                } catch (e: Throwable) {
                    sendCampaignError(messageId, "Unable to download in-app message assets, ${e.message}")
                }
            }
        } while (messageId != null)
        // The chosen id has already been popped; if it is not shown now it comes back only if the
        // campaign manager still lists it as pending next time.
        if (messageId != null) {
            val inAppMessage = campaignManager?.getMessage(messageId)
            // Example: with a scheduled message already shown, a triggered message still goes to
            // forceDisplayMessage, while a message without a trigger waits.
            if (isCurrentlyDisplayingMessage() || didDisplayScheduledMessage || isDisplayingPaused || !isApplicationActive) {
                if (inAppMessage != null && inAppMessage.hasTrigger) {
                    forceDisplayMessage(messageId)
                }
            } else {
                // Example: a known message with hasTrigger = false is shown permanently, while a
                // triggered or unknown one is shown without setting the flag.
                displayMessage(messageId, inAppMessage != null && !inAppMessage.hasTrigger)
            }
        }
    }

    /**
     * Its description becomes e.message, which callers place into the campaign error text.
     */
    class DownloadAssetsException(description: String) : Exception(description)

    private fun doAssetsExists(messageId: String): Boolean {
        return File(getMessageDirectory(messageId), "index.html").exists()
    }

    private fun getCurrentlyDisplayedMessage(): String? {
        return sharedPreferences?.getString(KEY_CURRENTLY_DISPLAYED_MESSAGE, null)
    }

    /**
     * The id passes through Unzipper.getSafeFileName before it is used as a directory name under
     * the in-app cache directory.
     */
    open fun getMessageDirectory(messageId: String): File {
        return File(
            getInappsDirectory(),
            Unzipper.getSafeFileName(messageId)
        )
    }

    /**
     * Creates the directory under externalCacheDir on first use; without a context it returns
     * null.
     */
    private fun getInappsDirectory(): File? {
        if (context != null) {
            val file = File(context.externalCacheDir, INAPP_DIRECTORY_NAME)
            if (!file.exists()) {
                file.mkdirs()
            }
            return file
        }
        return null

    }

    private fun isCurrentlyDisplayingMessage(): Boolean {
        return getCurrentlyDisplayedMessage() != null
    }

    /**
     * Triggered messages are left unmarked, messages without a trigger are marked, and ids the
     * campaign manager does not know are marked through the elvis branch.
     */
    private fun markMessageAsShown(messageId: String) {
        campaignManager?.getMessage(messageId)?.hasTrigger?.let{
            if(!it){
                campaignManager?.markAsShown(messageId)
            }
        } ?: campaignManager?.markAsShown(messageId)

    }

    /**
     * The flag is kept while a message is still recorded as displayed, so a reset cannot let a
     * second scheduled message open over it.
     */
    private fun resetDidDisplayMessage() {
        if (!isCurrentlyDisplayingMessage()) {
            didDisplayScheduledMessage = false
        }
    }

    /**
     * Reports at most one error per message, using the campaign manager's error mark; without a
     * campaign manager nothing is sent.
     */
    private fun sendCampaignError(messageId: String, errorMessage: String) {
        if (campaignManager != null && !campaignManager!!.isMarkedAsError(messageId)) {
            eventManager?.sendCampaignError(messageId, errorMessage)
            campaignManager?.markAsError(messageId)
        }
    }

    /**
     * Public and posted, so it can be called from the displayer's thread; clearing the record
     * first frees the screen for the pending retry that follows.
     */
    fun setMessageClosed(messageId: String) {
        handler.post {
            setCurrentlyDisplayedMessage(null)
            clearAssets(messageId)
            markMessageAsShown(messageId)
        }
    }

    private fun setMessageDisplayed(messageId: String) {
        eventManager?.sendCampaignDisplayed(messageId)
        localTriggerManager?.onMessageDisplayed(messageId)
    }

    /**
     * Unlike a close, an error does not mark the message as shown; local triggers are told it was
     * not displayed.
     */
    private fun setMessageError(messageId: String, errorDescription: String) {
        handler.post {
            setCurrentlyDisplayedMessage(null)
            clearAssets(messageId)
            sendCampaignError(messageId, "Unable to display message, $errorDescription")
            localTriggerManager?.onMessageNotDisplayed(messageId)
        }
    }
}

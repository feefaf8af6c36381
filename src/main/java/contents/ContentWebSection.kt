/*
 * Adapts a SectionWithIcon to the presenter's IContentWebSection by forwarding each call to the
 * page or its section controller. The view is built lazily, once. Renaming notifies the single
 * title listener so the presenter can read getTitle again.
 */
package contents

import android.view.View
import app.core.MainScreenLocationDelegate
import app.section.SectionWithIcon
import managers.UpdateScreenManager
import org.koin.java.KoinJavaComponent

/** A tab's web page section ([SectionWithIcon]) under the presenter's names. */
class ContentWebSection(val page: SectionWithIcon) : IContentWebSection {

    /**
     * Only one listener is kept; setting another replaces it.
     */
    private var titleListener: (() -> Unit)? = null

    // The section's view is built once; the presenter adds it to the content container.
    private val sectionView: View by lazy { page.createView() }

    override fun getController() = page.sectionController

    override fun getView() = sectionView

    /**
     * An icon without text gives an empty title, never null.
     */
    override fun getTitle() = page.icon.icon.text ?: ""

    override fun setName(name: String) {
        page.setName(name)
        // Called after the rename so the listener reads the new title.
        titleListener?.invoke()
    }

    override fun setOnTitleChangedListener(listener: () -> Unit) {
        titleListener = listener
    }

    override fun setLocationPermissionRequester(requester: ((Boolean) -> Unit) -> Unit) =
        page.setLocationDelegate(MainScreenLocationDelegate(requester))

    override fun getExportedController() = page.getViewsController()

    override fun handlesUrl(url: String) = page.matchesUrl(url)

    override fun start() = page.start()

    override fun isStarted() = page.isStarted()

    override fun onBackPressed() = page.onBackPressed()

    override fun onActivated() = page.resume()

    override fun onDeactivated() = page.pause()

    override fun reload() = page.sectionController.refresh()

    override fun destroy() {
        // SectionFactory added the page to UpdateScreenManager when it built it. The page is
        // removed from there before it is destroyed.
        KoinJavaComponent.get<UpdateScreenManager>(UpdateScreenManager::class.java).remove(page)
        page.destroy()
    }
}

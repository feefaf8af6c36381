/*
 * Default hooks that show a progress container and hide it with GONE, so the hidden container also
 * frees its layout space.
 */
package ai.meldavex.mobile.framework.exported.delegates

import android.view.View
import android.view.ViewGroup

open class SectionProgressVisibilityDelegate {
    open fun onProgressShouldBeShown(progressView: ViewGroup) {
        progressView.visibility = View.VISIBLE
    }

    open fun onProgressShouldBeHidden(progressView: ViewGroup) {
        progressView.visibility = View.GONE
    }
}

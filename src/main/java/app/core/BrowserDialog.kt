/*
 * A dialog whose back press moves the fragment's browser back a page and closes the dialog only
 * when goBack returns false.
 */
package app.core

import android.app.Dialog
import androidx.fragment.app.FragmentActivity

class BrowserDialog(
    private val fragment: BrowserDialogFragment,
    context: FragmentActivity,
    theme: Int
) : Dialog(context, theme) {
    override fun onBackPressed() {
        if (!fragment.browser.goBack()) {
            fragment.closeDialog()
        }
    }
}

/*
 * Dialog button handler that opens the stored url outside the app, ignoring the dialog and button.
 */
package app.section.web

import android.content.DialogInterface
import app.util.ExternalLinkOpener

class OpenInBrowserListener(val host: WebPageSection, val url: String) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        ExternalLinkOpener.openExternal(host.activity, url)
    }
}

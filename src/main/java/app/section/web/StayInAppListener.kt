package app.section.web

import android.content.DialogInterface

/** Dialog button that keeps the link in the app: the dialog just closes. */
class StayInAppListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
    }
}

/*
 * Exposes two page-callable methods under the name CopyAndShare. One puts a link on the system
 * clipboard, and the other opens the system share chooser with the link as text. Both work through
 * the activity passed in.
 */
package ai.meldavex.mobile.framework.baseapp.plugins

import ai.meldavex.mobile.framework.js.interfaces.JsInterfaceInjection
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.webkit.JavascriptInterface
import androidx.annotation.Keep
import androidx.appcompat.app.AppCompatActivity

class CopyAndShareJsInterfaceInjection(private val activity: AppCompatActivity) :
    JsInterfaceInjection {

    override fun getName(): String
        = "CopyAndShare"

    @JavascriptInterface
    @Keep
    fun copyLink(link: String){
        val clipboardManager =
            activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The label is only metadata for the clip; link alone becomes the pasted text.
        val clipData: ClipData = ClipData.newPlainText("ExampleShop",link)
        clipboardManager.setPrimaryClip(clipData)
    }

    @JavascriptInterface
    @Keep
    fun shareLink(shareURL:String) {
        val shareIntent = Intent()
        shareIntent.action = Intent.ACTION_SEND
        shareIntent.putExtra(Intent.EXTRA_TEXT, "ExampleShop \n$shareURL")
        shareIntent.type = "text/plain"
        // A null title leaves the chooser's heading to the system.
        val intent = Intent.createChooser(shareIntent, null)
        activity.startActivity(intent)
    }
}

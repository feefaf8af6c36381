package ai.meldavex.mobile.framework.exported.delegates;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

/**
 * Returning true means calling filePathCallback.onReceiveValue, with null on cancel, or later
 * pickers stall.
 */
public interface FileUploadDelegate {
	/**
	 * @param filePathCallback callback that receives the selected file URIs
	 * @param fileChooserParams parameters for the file picker
	 * @return true to override the default file upload handling
	 */
	boolean shouldOverrideFileUpload(ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams);
}

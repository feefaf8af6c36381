package ai.meldavex.mobile.framework.exported.delegates;

/**
 * Parameters match android.webkit.DownloadListener.onDownloadStart, so its arguments can be passed
 * straight through.
 */
public interface FileDownloadDelegate {
    /**
     * @param url Url of the resource
     * @param userAgent User-Agent string
     * @param contentDisposition Content disposition
     * @param mimetype Document mimetype
     * @param contentLength File size
     * @return true to override the default file download handling
     */
    boolean shouldOverrideFileDownload(String url, String userAgent, String contentDisposition, String mimetype, long contentLength);
}

package ai.meldavex.mobile.framework.interceptors;

import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

/**
 * This interface is implemented by classes that can intercept web resource requests
 * and return a corresponding response.
 */
public interface RequestInterceptor {

    /**
     * Intercepts a web resource request and returns a corresponding response.
     *
     * @param request The web resource request to intercept.
     * @return A web resource response corresponding to the request.
     */
    WebResourceResponse intercept(WebResourceRequest request);
}

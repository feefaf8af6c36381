/*
 * Collects RequestInterceptor objects one at a time or from a list, and returns them as an
 * ArrayList.
 */
package app.bridge;

import ai.meldavex.mobile.framework.interceptors.RequestInterceptor;

import java.util.ArrayList;
import java.util.List;

public interface InterceptorRegistry {

    void addInterceptor(RequestInterceptor interceptor);

    void addInterceptors(List<RequestInterceptor> interceptors);

    ArrayList<RequestInterceptor> getAll();
}

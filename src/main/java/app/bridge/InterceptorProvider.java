/*
 * Looks up a RequestInterceptor registry by integer id and clears interceptors.
 */
package app.bridge;

public interface InterceptorProvider {

    InterceptorRegistry getInterceptors(int id);

    void clearInterceptors();
}

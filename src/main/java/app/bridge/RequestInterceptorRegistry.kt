/*
 * Collects request interceptors in insertion order, with duplicates allowed, and returns the live
 * backing list itself, so changes callers make to that list change the registry.
 */
package app.bridge

import ai.meldavex.mobile.framework.interceptors.RequestInterceptor

class RequestInterceptorRegistry : InterceptorRegistry {

    private val interceptors = mutableListOf<RequestInterceptor>()

    override fun addInterceptor(interceptor: RequestInterceptor) {
        interceptors.add(interceptor)
    }

    override fun addInterceptors(interceptors: List<RequestInterceptor>) {
        this.interceptors.addAll(interceptors)
    }

    override fun getAll(): ArrayList<RequestInterceptor>
        {
            return interceptors as ArrayList<RequestInterceptor>
        }
}

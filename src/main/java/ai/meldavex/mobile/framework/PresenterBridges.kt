package ai.meldavex.mobile.framework

import ai.meldavex.mobile.framework.interceptors.RequestInterceptor
import app.bridge.InterceptorProvider
import app.bridge.InterceptorRegistry

// The presenter's calls on the bridge's stores, under the names the presenter uses.

internal fun InterceptorProvider.forSection(index: Int): InterceptorRegistry = getInterceptors(index)

internal fun InterceptorProvider.clear() = clearInterceptors()

internal fun InterceptorRegistry.addAll(interceptors: List<RequestInterceptor>) = addInterceptors(interceptors)

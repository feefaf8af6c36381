package managers

import app.bridge.InterceptorProvider

/**
 * The presenter's name for the bridge's per-section interceptor store ([InterceptorProvider]).
 */
typealias InterceptorsManager = InterceptorProvider

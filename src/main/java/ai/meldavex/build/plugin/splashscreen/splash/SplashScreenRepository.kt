package ai.meldavex.build.plugin.splashscreen.splash

import ai.meldavex.mobile.framework.exported.plugin.plugin.SplashscreenListener

/**
 * The splash state: outside show and hide requests arrive as SplashscreenListener calls, and the
 * user listener hears the resulting transitions.
 */
interface SplashScreenRepository : SplashscreenListener {
    fun shouldBeHidden(): Boolean
    fun canBeHidden(): Boolean
    fun isShowing(): Boolean
    fun setCanBeHidden(canBeHidden: Boolean)
    fun setUserListener(listener: SplashscreenListener)
}

abstract class AbstractSplashScreenRepository {
    /** A null argument keeps that field's current value. */
    abstract fun updateState(shouldBeHidden: Boolean? = null, canBeHidden: Boolean? = null, from: String? = null)

    abstract fun updateState(shouldBeHidden: Boolean, canBeHidden: Boolean, from: String)
}

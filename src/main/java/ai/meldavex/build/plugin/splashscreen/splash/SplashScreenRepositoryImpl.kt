/*
 * Tracks whether the splash overlay is showing and turns show or hide requests into at most one
 * listener callback per update. Every request goes through updateState, which compares the stored
 * flags with the requested ones, stores the new flags, then fires the user listener only on a real
 * transition. canBeHidden lets a shown splash put off a hide: while it is false, a hide request
 * only records shouldBeHidden, and the hide happens once canBeHidden turns true.
 */
package ai.meldavex.build.plugin.splashscreen.splash

import ai.meldavex.mobile.framework.exported.plugin.plugin.SplashscreenListener

import logging.Logger

/**
 * The defaults describe a hidden splash with nothing pending, so the first onSplashScreenToBeShown
 * passes the shouldShow test.
 */
class SplashScreenRepositoryImpl(
    private var isShowing: Boolean = false,
    private var shouldBeHidden: Boolean = true,
    private var canBeHidden: Boolean = true,
) : AbstractSplashScreenRepository(), SplashScreenRepository {

    /**
     * Without a listener, transitions still update isShowing but nothing is called.
     */
    private var userListener: SplashscreenListener? = null

    override fun shouldBeHidden(): Boolean = shouldBeHidden

    override fun canBeHidden(): Boolean = canBeHidden

    override fun isShowing(): Boolean = isShowing

    override fun setCanBeHidden(canBeHidden: Boolean) = updateState(
        from = "setCanBeHidden",
        canBeHidden = canBeHidden,
    )

    override fun setUserListener(listener: SplashscreenListener) {
        this.userListener = listener
    }

    override fun onSplashScreenToBeHidden() = updateState(
        from = "onSplashScreenToBeHidden",
        shouldBeHidden = true,
    )

    override fun onSplashScreenToBeShown() = updateState(
        from = "onSplashScreenToBeShown",
        shouldBeHidden = false,
    )

    @Synchronized
    override fun updateState(
        shouldBeHidden: Boolean?,
        canBeHidden: Boolean?,
        from: String?,
    ) {
        // A null argument keeps the stored value; the nested call re-enters the same monitor,
        // which Java allows.
        updateState(
            shouldBeHidden = shouldBeHidden ?: this.shouldBeHidden,
            canBeHidden = canBeHidden ?: this.canBeHidden,
            from = from ?: "",
        )
    }

    @Synchronized
    override fun updateState(
        shouldBeHidden: Boolean,
        canBeHidden: Boolean,
        from: String,
    ) {
        val isShowing = this.isShowing
        val isNotShowing = isShowing.not()
        val wasHidden = this.shouldBeHidden

        val shouldShow =
            isNotShowing    /* is not shown */ &&
            wasHidden   /* was hidden   */ &&
            shouldBeHidden.not()

        // Example: showing, with shouldBeHidden true and canBeHidden false (a hide asked for too
        // early), then setCanBeHidden(true): the old canBeHidden was false, the splash is showing,
        // the new shouldBeHidden is true and the new canBeHidden is true, so the splash hides.
        val shouldHide = (wasHidden.not() || this.canBeHidden.not()) &&
            isShowing &&
            shouldBeHidden &&
            canBeHidden

        // Logs x0 to x4 as old isShowing, old shouldBeHidden, old canBeHidden, new shouldBeHidden
        // and new canBeHidden, and y0 and y1 as shouldShow and shouldHide.
        logState(listOf(isShowing, this.shouldBeHidden, this.canBeHidden, shouldBeHidden, canBeHidden), listOf(shouldShow, shouldHide), from)

        // Flags are stored and isShowing is set before the callback, so a listener that calls back
        // into this repository, as the video controller does, sees the new state.
        this.shouldBeHidden = shouldBeHidden
        this.canBeHidden = canBeHidden

        when {
            shouldShow -> {
                this.isShowing = true
                userListener?.onSplashScreenToBeShown()
            }
            shouldHide -> {
                this.isShowing = false
                userListener?.onSplashScreenToBeHidden()
            }
        }
    }

    private fun logState(states: List<Any>, transitions: List<Any>, from: String) {
        var message = StringBuilder("SplashScreenRepositoryImpl")
        for (i in 0 until states.count()) {
            message = message.append(" \tx$i=${states[i]}")
        }
        for (i in 0 until transitions.count()) {
            message = message.append(" \ty$i=${transitions[i]}")
        }
        message.append(" \tfrom=$from")
        Logger.debug(message.toString())
    }
}

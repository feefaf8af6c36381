package ai.meldavex.build.plugin.splashscreen.data

/**
 * The JSON form of the splash config, one subtype per background_type.
 */
sealed interface SplashScreenConfigDomain

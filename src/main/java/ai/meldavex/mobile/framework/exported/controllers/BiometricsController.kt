package ai.meldavex.mobile.framework.exported.controllers

import ai.meldavex.mobile.framework.exported.delegates.BiometricsDelegate
import ai.meldavex.mobile.framework.exported.listeners.BiometricsEventListener

/**
 * Biometric login: whether it is possible, starting and cancelling it, and its delegate and listener.
 */
interface BiometricsController {
    fun cancelBiometricAuth()
    fun isBiometricsPossible(): Boolean
    fun setBiometricsDelegate(delegate: BiometricsDelegate?)
    fun setBiometricsListener(listener: BiometricsEventListener?)
    fun startBiometricAuthInActiveSection()
}

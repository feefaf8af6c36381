/*
 * Checks that BiometricsManager, when its biometrics delegate answers true, reports an error to
 * the listener and never opens a system biometric prompt.
 */
package biometrics

import android.app.Application
import android.content.Context
import android.hardware.biometrics.BiometricManager
import androidx.fragment.app.FragmentActivity
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager
import org.robolectric.shadows.ShadowBiometricPrompt
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BiometricsManagerTest {

    private val application: Application = RuntimeEnvironment.getApplication()
    private val events = mutableListOf<String>()
    /**
     * Records each listener callback by name, in call order.
     */
    private val listener = object : BiometricAuthListener {
        override fun onSucceeded() { events += "succeeded" }
        override fun onFailed() { events += "failed" }
        override fun onError(errString: CharSequence) { events += "error" }
    }

    /**
     * Creates the manager, then starts a FragmentActivity for it to show a prompt over.
     */
    private fun managerOverAnActivity(): BiometricsManager {
        val manager = BiometricsManager(application)
        Robolectric.buildActivity(FragmentActivity::class.java).setup()
        return manager
    }

    @Test
    fun anOverriddenRequestShowsNoPrompt() {
        val manager = managerOverAnActivity()
        // The delegate answers true for this request.
        manager.setBiometricsDelegate { true }
        manager.authenticate(listener)
        // Runs posted main-thread work so that any callback has arrived before the checks.
        ShadowLooper.idleMainLooper()
        // Exactly one error event, and no current prompt.
        assertEquals(listOf("error"), events)
        assertEquals(null, ShadowBiometricPrompt.getCurrentPrompt())
    }
}

/*
 * Checks the biometric login injection against a credentials store that holds one saved login,
 * with the biometric prompt driven through Robolectric's shadow. formFound walks the injection
 * through a page end, a continuous check and a form-found result, which opens the prompt. The
 * tests then end the prompt with an error or clear the store, and check what the injection ran and
 * which callbacks fired.
 */
package biometrics

import ai.meldavex.mobile.framework.js.injections.InjectionRunner
import ai.meldavex.mobile.framework.js.injections.JsInjection.RunType
import ai.meldavex.mobile.framework.js.injections.JsInjectionSingleShot
import android.app.Application
import android.hardware.biometrics.BiometricManager
import androidx.fragment.app.FragmentActivity
import app.core.BridgeHelpers
import app.login.data.CredentialsCipher
import app.login.data.CredentialsStore
import app.login.data.FakeAndroidKeyStore
import app.login.data.PreferencesLoginStore
import app.login.js.handlers.LoginWebHandler
import biometrics.injection.BiometricLoginInjection
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowBiometricPrompt
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BiometricLoginTest {

    private val application: Application = RuntimeEnvironment.getApplication()
    /**
     * Single-shot scripts the injection hands to runner, in order; empty means the injection ran
     * nothing.
     */
    private val ran = mutableListOf<JsInjectionSingleShot>()
    private val runner = InjectionRunner { ran += it }
    private val appEvents = mutableListOf<String>()
    private lateinit var store: CredentialsStore
    private lateinit var injection: BiometricLoginInjection

    @Before
    fun setUp() {
        FakeAndroidKeyStore.install()
        store = CredentialsStore(PreferencesLoginStore(application), CredentialsCipher())
        // The store's credentials id is fixed to "1".
        store.setCredsIdDelegate { "1" }
        // A login submitted on the page and kept after it succeeded.
        LoginWebHandler(store).onLoginSubmitted("anna", "pw\"1")
        // Persists the login the handler passed to the store, so that a stored login exists before
        // the prompt opens.
        store.persistCredentials()
        val manager = BiometricsManager(application)
        // Records only succeeded and error; a failed attempt adds nothing.
        manager.setCallback(object : BiometricsCallback {
            override fun onAuthenticationSucceeded() { appEvents += "succeeded" }
            override fun onAuthenticationFailed() {}
            override fun onAuthenticationError(errString: CharSequence) { appEvents += "error" }
        })
        injection = BiometricLoginInjection(
            "window.FABuild.internal.findLoginElements();",
            null,
            BridgeHelpers.loginInfoSingleShot(store),
            null,
            store,
            manager,
            true
        )
        // A started FragmentActivity exists before any test opens the prompt.
        Robolectric.buildActivity(FragmentActivity::class.java).setup()
    }

    /** The login page has loaded and its form was found, so the prompt opens. */
    private fun formFound() {
        // The page-end pass comes first; the continuous check after it returns true while a login
        // is stored.
        injection.shouldBeCalled("https://shop.example/login", RunType.End)
        assertTrue(injection.shouldBeCalled("https://shop.example/login", RunType.Continuous))
        assertEquals("window.FABuild.internal.findLoginElements();", injection.getScript())
        // "true" reports the form as found; runner receives any single-shot script the injection
        // runs.
        injection.getResultHandler()("true", runner)
        // Runs what the result handler posted to the main thread, which opens the prompt.
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun aCancelledPromptLeavesTheFormToTheUser() {
        formFound()
        // Ends the open prompt with an error, as a cancel would.
        ShadowBiometricPrompt.authenticateCurrentSessionWithError(BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE, "cancelled")
        ShadowLooper.idleMainLooper()

        // After the error, nothing ran, the app saw one error, and the injection is back in
        // PageLoad.
        assertTrue(ran.isEmpty())
        assertEquals(listOf("error"), appEvents)
        assertEquals(BiometricLoginInjection.BasicState.PageLoad, injection.state)
    }

    @Test
    fun noPromptWithoutAStoredLogin() {
        // With the store emptied, the same two passes leave the continuous check false, so no
        // prompt opens.
        store.clearCredentials()
        injection.shouldBeCalled("https://shop.example/login", RunType.End)
        assertFalse(injection.shouldBeCalled("https://shop.example/login", RunType.Continuous))
    }
}

/*
 * Shows a strong-biometric prompt over the fragment activity that is currently resumed and reports
 * each outcome twice: to the listener given to authenticate and to the app-wide callback. A
 * lifecycle tracker, registered when the manager is built, keeps the resumed activity in a field
 * that authenticate reads. startAuthentication only records a pending request code. A section's
 * injection later reads and clears that code through BiometricsStarterClient. The prompt itself
 * opens only when authenticate is called.
 */
package biometrics

import ai.meldavex.mobile.framework.R
import ai.meldavex.mobile.framework.exported.delegates.BiometricsDelegate
import android.app.Activity
import android.app.Application
import android.os.Bundle
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricManager.Authenticators.BIOMETRIC_STRONG
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import biometrics.injection.BiometricsStarterClient

/**
 * Shows the biometric prompt (androidx.biometric) over the activity in front and reports its
 * outcome to the listener of that request and to the app-wide callback.
 */
class BiometricsManager(private val application: Application) : BiometricsStarterClient {

    private var activity: FragmentActivity? = null
    private var prompt: BiometricPrompt? = null
    private var callback: BiometricsCallback? = null
    private var delegate: BiometricsDelegate? = null
    /**
     * Set by startAuthentication and cleared by clearPendingRequest. Null means no request is
     * waiting.
     */
    private var pendingRequestCode: Int? = null

    init {
        // Registered once for the manager's lifetime. Without it the activity field stays null,
        // and every authenticate call ends at once in onError.
        application.registerActivityLifecycleCallbacks(ActivityTracker())
    }

    fun setCallback(callback: BiometricsCallback?) {
        this.callback = callback
    }

    fun setBiometricsDelegate(delegate: BiometricsDelegate?) {
        this.delegate = delegate
    }

    /**
     * Only BIOMETRIC_SUCCESS counts. Any other status, such as no enrolled biometrics, gives
     * false.
     */
    fun isAvailable(): Boolean =
        BiometricManager.from(application).canAuthenticate(BIOMETRIC_STRONG) == BiometricManager.BIOMETRIC_SUCCESS

    /** The section's biometric injection takes the request on its next run. */
    fun startAuthentication(requestCode: Int) {
        pendingRequestCode = requestCode
    }

    override fun pendingRequestCode(): Int? = pendingRequestCode

    override fun clearPendingRequest() {
        pendingRequestCode = null
    }

    fun authenticate(listener: BiometricAuthListener) {
        val host = activity
        // If the delegate overrides the request or no activity is resumed, only the listener hears
        // an error. The app-wide callback hears nothing in that case.
        if (delegate?.shouldOverrideBiometricsRequest() == true || host == null) {
            listener.onError(if (host == null) "No activity to show the prompt" else "Biometrics request overridden")
            return
        }
        val info = BiometricPrompt.PromptInfo.Builder()
            .setTitle(host.getString(R.string.biometrics_prompt_title))
            .setSubtitle(host.getString(R.string.biometrics_prompt_subtitle))
            .setNegativeButtonText(host.getString(R.string.biometrics_prompt_negative))
            .setAllowedAuthenticators(BIOMETRIC_STRONG)
            .build()
        // The prompt is kept so that cancelAuthentication can stop it. Its callbacks run on the
        // activity's main thread.
        prompt = BiometricPrompt(host, ContextCompat.getMainExecutor(host), PromptCallback(listener)).apply {
            authenticate(info)
        }
    }

    fun cancelAuthentication() {
        prompt?.cancelAuthentication()
        prompt = null
    }

    private inner class PromptCallback(private val listener: BiometricAuthListener) : BiometricPrompt.AuthenticationCallback() {
        override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
            // A prompt that has succeeded is finished, so there is nothing left to cancel.
            prompt = null
            listener.onSucceeded()
            callback?.onAuthenticationSucceeded()
        }

        /**
         * A failed match does not end the prompt, so the reference stays for further tries.
         */
        override fun onAuthenticationFailed() {
            listener.onFailed()
            callback?.onAuthenticationFailed()
        }

        override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
            prompt = null
            listener.onError(errString)
            callback?.onAuthenticationError(errString)
        }
    }

    /** Keeps the resumed activity, the one a prompt can be shown over. */
    private inner class ActivityTracker : Application.ActivityLifecycleCallbacks {
        override fun onActivityResumed(activity: Activity) {
            // Only a FragmentActivity can host a BiometricPrompt, so other activities leave the
            // field unchanged.
            if (activity is FragmentActivity) this@BiometricsManager.activity = activity
        }

        override fun onActivityPaused(activity: Activity) {
            // The field is cleared only if the paused activity is the one held. A newer resumed
            // activity is therefore not lost when an older one pauses later.
            if (this@BiometricsManager.activity === activity) this@BiometricsManager.activity = null
        }

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
        override fun onActivityStarted(activity: Activity) {}
        override fun onActivityStopped(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        override fun onActivityDestroyed(activity: Activity) {}
    }
}

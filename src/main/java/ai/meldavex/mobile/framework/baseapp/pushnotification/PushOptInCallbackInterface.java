/*
 * Declares one no-argument callback fired when push opt-in is confirmed.
 */
package ai.meldavex.mobile.framework.baseapp.pushnotification;

/**
 * Interface for callback
 */
public interface PushOptInCallbackInterface {
    void onPushOptInConfirmation();
}

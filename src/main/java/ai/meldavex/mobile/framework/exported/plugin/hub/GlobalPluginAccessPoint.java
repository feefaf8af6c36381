package ai.meldavex.mobile.framework.exported.plugin.hub;

import ai.meldavex.mobile.framework.exported.controllers.ConfigController;
import ai.meldavex.mobile.framework.exported.controllers.NetworkController;
import ai.meldavex.mobile.framework.exported.controllers.PermissionController;
import ai.meldavex.mobile.framework.exported.plugin.plugin.ActivityResultDelegate;
import ai.meldavex.mobile.framework.exported.plugin.plugin.AndroidLifecycleListener;
import ai.meldavex.mobile.framework.exported.plugin.plugin.BackButtonDelegate;
import ai.meldavex.mobile.framework.exported.plugin.plugin.UserAgentDelegate;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Interface defining access points for global plugins.
 *
 * <p>Provides getters and setters for various delegates and controllers
 * required by global plugins within the plugin framework.</p>
 */
public interface GlobalPluginAccessPoint {

    /**
     * Gets the global ConfigController.
     *
     * @return The ConfigController instance.
     */
    ConfigController getConfigController();

    /**
     * Gets the global NetworkController.
     *
     * @return The NetworkController instance.
     */
    NetworkController getNetworkController();

    /**
     * Gets the global StorageController.
     *
     * @return The StorageController instance.
     */
    StorageController getStorageController();

    /**
     * Gets the global PermissionController.
     *
     * @return The PermissionController instance.
     */
    PermissionController getPermissionController();

    /**
     * Gets the global NativeOverlaysController.
     *
     * @return The NativeOverlaysController instance.
     */
    NativeOverlaysController getNativeOverlaysController();

    /**
     * Gets the current activity.
     *
     * @return The current AppCompatActivity instance.
     */
    AppCompatActivity getActivity();

    /**
     * Gets the AndroidLifecycleListener.
     *
     * @return The AndroidLifecycleListener instance.
     */
    AndroidLifecycleListener getAndroidLifecycleListener();

    /**
     * Sets the AndroidLifecycleListener.
     *
     * @param listener The AndroidLifecycleListener to set.
     */
    void setAndroidLifecycleListener(AndroidLifecycleListener listener);

    /**
     * Gets the BackButtonDelegate.
     *
     * @return The BackButtonDelegate instance.
     */
    BackButtonDelegate getBackButtonDelegate();

    /**
     * Sets the BackButtonDelegate.
     *
     * @param handler The BackButtonDelegate to set.
     */
    void setBackButtonDelegate(BackButtonDelegate handler);

    /**
     * Gets the UserAgentDelegate.
     *
     * @return The UserAgentDelegate instance.
     */
    UserAgentDelegate getUserAgentDelegate();

    /**
     * Sets the UserAgentDelegate.
     *
     * @param delegate The UserAgentDelegate to set.
     */
    void setUserAgentDelegate(UserAgentDelegate delegate);

    /**
     * Gets the ActivityResultDelegate.
     *
     * @return The ActivityResultDelegate instance.
     */
    ActivityResultDelegate getActivityResultDelegate();

    /**
     * Sets the ActivityResultDelegate.
     *
     * @param delegate The ActivityResultDelegate to set.
     */
    void setActivityResultDelegate(ActivityResultDelegate delegate);
}

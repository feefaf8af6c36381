package ai.meldavex.mobile.framework.exported.plugin.hub;

import ai.meldavex.mobile.framework.data.login.LoginEventListener;
import ai.meldavex.mobile.framework.exported.controllers.BiometricsController;
import ai.meldavex.mobile.framework.exported.controllers.CartController;
import ai.meldavex.mobile.framework.exported.controllers.ConfigController;
import ai.meldavex.mobile.framework.exported.controllers.LoginInfoController;
import ai.meldavex.mobile.framework.exported.controllers.NetworkController;
import ai.meldavex.mobile.framework.exported.controllers.SectionNavigationController;
import ai.meldavex.mobile.framework.exported.controllers.UserSessionController;
import ai.meldavex.mobile.framework.exported.delegates.FileDownloadDelegate;
import ai.meldavex.mobile.framework.exported.delegates.FileUploadDelegate;
import ai.meldavex.mobile.framework.exported.listeners.DialogListener;
import ai.meldavex.mobile.framework.exported.listeners.FullScreenBrowserListener;
import ai.meldavex.mobile.framework.exported.plugin.plugin.ActionDelegate;
import ai.meldavex.mobile.framework.exported.plugin.plugin.AndroidLifecycleListener;
import ai.meldavex.mobile.framework.exported.plugin.plugin.BackButtonDelegate;
import ai.meldavex.mobile.framework.exported.plugin.plugin.NativePageProvider;
import ai.meldavex.mobile.framework.exported.plugin.plugin.SdkLifecycleListener;
import ai.meldavex.mobile.framework.exported.plugin.plugin.SdkWebContentProvider;
import ai.meldavex.mobile.framework.exported.plugin.plugin.SplashscreenListener;
import ai.meldavex.mobile.framework.section.WebSectionController;

import java.util.List;

/**
 * Interface defining access points to various controllers and delegates
 * within a plugin framework.
 *
 * <p>Provides methods to set and get instances of different plugin
 * components such as controllers, delegates, and listeners.</p>
 */
public interface PluginAccessPoint {

    /**
     * Retrieves the current NetworkController.
     *
     * @return The current NetworkController instance.
     */
    NetworkController getNetworkController();

    /**
     * Retrieves the current ConfigController.
     *
     * @return The current ConfigController instance.
     */
    ConfigController getConfigController();

    /**
     * Retrieves the current StorageController.
     *
     * @return The current StorageController instance.
     */
    StorageController getStorageController();

    /**
     * Retrieves the current ActionController.
     *
     * @return The current ActionController instance.
     */
    ActionController getActionController();

    /**
     * Retrieves the current NativeOverlaysController.
     *
     * @return The current NativeOverlaysController instance.
     */
    NativeOverlaysController getNativeOverlaysController();

    /**
     * Retrieves the SectionNavigationController that handles navigating between sections.
     *
     * @return The current SectionNavigationController instance.
     */
    SectionNavigationController getSectionNavigationController();

    /**
     * Retrieves the UserSessionController, service for managing user sessions.
     *
     * @return The current UserSessionController instance.
     */
    UserSessionController getUserSessionController();

    /**
     * Retrieves the CartController, service for managing the user's cart.
     *
     * @return The current CartController instance.
     */
    CartController getCartController();

    /**
     * Retrieves the LoginInfoController, a service for reporting user login information.
     *
     * @return The current LoginInfoController instance.
     */
    LoginInfoController getLoginInfoController();

    /**
     * Retrieves the listener for SDK lifecycle events.
     *
     * @return The current SdkLifecycleListener instance.
     */
    SdkLifecycleListener getSdkLifecycleListener();

    /**
     * Sets the SdkLifecycleListener.
     *
     * @param listener The SdkLifecycleListener instance to be set.
     */
    void setSdkLifecycleListener(SdkLifecycleListener listener);

    /**
     * Retrieves the AndroidLifecycleListener for handling
     * Android lifecycle events such as onResume, onPause, etc.
     *
     * @return The AndroidLifecycleListener instance.
     */
    AndroidLifecycleListener getAndroidLifecycleListener();

    /**
     * Sets the AndroidLifecycleListener.
     *
     * @param listener The AndroidLifecycleListener instance to be set.
     */
    void setAndroidLifecycleListener(AndroidLifecycleListener listener);

    /**
     * Retrieves the DialogListener for handling show / hide dialog events.
     *
     * @return The DialogListener instance.
     */
    DialogListener getDialogListener();

    /**
     * Sets the DialogListener.
     *
     * @param listener The DialogListener instance to be set.
     */
    void setDialogListener(DialogListener listener);

    /**
     * Retrieves the SplashscreenListener.
     *
     * @return The SplashscreenListener instance.
     */
    SplashscreenListener getSplashscreenListener();

    /**
     * Sets the SplashscreenListener.
     *
     * @param listener The SplashscreenListener instance to be set.
     */
    void setSplashscreenListener(SplashscreenListener listener);

    /**
     * Retrieves the LoginEventListener for managing login events.
     *
     * @return The LoginEventListener instance.
     */
    LoginEventListener getLoginEventListener();

    /**
     * Sets the LoginEventListener.
     *
     * @param listener The LoginEventListener instance to be set.
     */
    void setLoginEventListener(LoginEventListener listener);

    /**
     * Retrieves the WebContentProvider for the section.
     *
     * @return The WebContentProvider instance.
     */
    SdkWebContentProvider getSdkWebContentProvider();

    /**
     * Retrieves the NativePageProvider for the section.
     *
     * @return The NativePageProvider instance.
     */
    NativePageProvider getNativePageProvider();

    /**
     * Sets the NativePageProvider for the section.
     *
     * @param provider The NativePageProvider instance to be set.
     */
    void setNativePageProvider(NativePageProvider provider);

    /**
     * Sets the sdk WebContentProvider for the section.
     *
     * @param provider The WebContentProvider instance to be set.
     */
    void setSdkWebContentProvider(SdkWebContentProvider provider);

    /**
     * Retrieves the ActionDelegate for handling action calls.
     *
     * @return The ActionDelegate instance.
     */
    ActionDelegate getActionDelegate();

    /**
     * Sets the ActionDelegate.
     *
     * @param delegate The ActionDelegate instance to be set.
     */
    void setActionDelegate(ActionDelegate delegate);

    /**
     * Retrieves the FileDownloadDelegate for managing file downloads.
     *
     * @return The FileDownloadDelegate instance.
     */
    FileDownloadDelegate getFileDownloadDelegate();

    /**
     * Sets the FileDownloadDelegate.
     *
     * @param delegate The FileDownloadDelegate instance to be set.
     */
    void setFileDownloadDelegate(FileDownloadDelegate delegate);

    /**
     * Retrieves the FileUploadDelegate for managing file uploads.
     *
     * @return The FileUploadDelegate instance.
     */
    FileUploadDelegate getFileUploadDelegate();

    /**
     * Sets the FileUploadDelegate.
     *
     * @param delegate The FileUploadDelegate instance to be set.
     */
    void setFileUploadDelegate(FileUploadDelegate delegate);

    /**
     * Retrieves the BackButtonDelegate for handling back button presses.
     *
     * @return The BackButtonDelegate instance.
     */
    BackButtonDelegate getBackButtonDelegate();

    /**
     * Sets the BackButtonDelegate.
     *
     * @param delegate The BackButtonDelegate instance to be set.
     */
    void setBackButtonDelegate(BackButtonDelegate delegate);

    /**
     * Retrieves the FullScreenBrowserListener for handling
     * full-screen browser events.
     *
     * @return The FullScreenBrowserListener instance.
     */
    FullScreenBrowserListener getFullScreenListener();

    /**
     * Sets the FullScreenBrowserListener.
     *
     * @param listener The FullScreenBrowserListener instance to be set.
     */
    void setFullScreenListener(FullScreenBrowserListener listener);

    /**
     * Retrieves the SectionController for the login section.
     *
     * @return The current SectionController for login.
     */
    WebSectionController getLoginSectionController();

    /**
     * Retrieves a list of SectionController instances.
     *
     * @return A list of SectionControllers.
     */
    List<WebSectionController> getSectionControllers();

    /**
     * Retrieves the BiometricsController for handling biometric authentication.
     *
     * @return The current BiometricsController instance.
     */
    BiometricsController getBiometricsController();
}

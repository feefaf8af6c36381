package app.bridge;

import ai.meldavex.mobile.framework.exported.controllers.PermissionController;

import java.util.List;
import java.util.Map;

public interface PermissionHost {

    /**
     * The callback maps each requested permission name to its PermissionRequestStatus.
     */
    void requestPermissions(List<String> permissions, kotlin.jvm.functions.Function1<? super Map<String, ? extends PermissionController.PermissionRequestStatus>, kotlin.Unit> callback);

    /**
     * Synchronous check for a single permission name.
     */
    boolean hasPermission(String permission);

    /**
     * Listener for permission results
     */
    interface PermissionListener {
        void onPermissionResult(List permissions, PermissionResult result);

        boolean shouldShowRationale(String permission);
    }

    /**
     * The screen that checks and asks for permissions (MainScreenActivity). It answers each
     * request once, through the listener's onPermissionResult.
     */
    interface Delegate {
        boolean hasPermission(String permission);

        void requestPermissions(List<String> permissions, PermissionListener listener);
    }
}

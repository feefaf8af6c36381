/*
 * Holds the Android runtime permission name for posting notifications as a constant.
 */
package ai.meldavex.mobile.framework.baseapp.pushnotification;

public final class PushOptInPermissionPluginKt {
    public static final String POST_NOTIFICATIONS_PERMISSION = "android.permission.POST_NOTIFICATIONS";
}

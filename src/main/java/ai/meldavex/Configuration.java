/*
 * Holds the SDK settings. The API key and the two flags are fixed when the builder creates the
 * object, while the domain, protocol and test mode start as null, "https" and null. Grow.start has
 * readServerSettings overwrite those three from the manifest before the SDK is built. Several
 * getters return fixed values rather than stored settings.
 */
package ai.meldavex;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.Collections;
import java.util.List;

/**
 * The SDK's settings, made by {@link Grow.ConfigurationBuilder}. The server it talks to (domain,
 * protocol, test mode) is a setting of the app: the manifest's meta-data
 * {@code ai.meldavex.grow.configurationDomain}, {@code ai.meldavex.grow.urlProtocol} and
 * {@code ai.meldavex.grow.testMode}, read when the SDK starts.
 */
public final class Configuration {
    /**
     * Keys looked up in the application's meta-data bundle by readServerSettings.
     */
    static final String META_CONFIGURATION_DOMAIN = "ai.meldavex.grow.configurationDomain";
    static final String META_URL_PROTOCOL = "ai.meldavex.grow.urlProtocol";
    static final String META_TEST_MODE = "ai.meldavex.grow.testMode";

    private final String apiKey;
    private final boolean analyticsEnabledByDefault;
    private final boolean keepLauncherActivity;
    private String configurationDomain;
    /**
     * Default protocol, kept when the manifest does not set one.
     */
    private String urlProtocol = "https";
    /**
     * A Boolean rather than a boolean, so null means the manifest did not set test mode at all.
     */
    private Boolean testModeEnabled;

    Configuration(String apiKey, boolean analyticsEnabledByDefault, boolean keepLauncherActivity) {
        this.apiKey = apiKey;
        this.analyticsEnabledByDefault = analyticsEnabledByDefault;
        this.keepLauncherActivity = keepLauncherActivity;
    }

    /** Takes the server settings from the app's manifest meta-data. */
    void readServerSettings(Context context) {
        Bundle metaData = null;
        // If the app's own package is not found, metaData stays null and every server setting
        // keeps its default.
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            metaData = info.metaData;
        } catch (PackageManager.NameNotFoundException ignored) {
            // no settings
        }
        // An app that declares no meta-data has a null bundle, which leaves all defaults in place.
        if (metaData == null) return;
        // The current field value is passed as the fallback, so a missing key leaves the setting
        // unchanged.
        configurationDomain = metaData.getString(META_CONFIGURATION_DOMAIN, configurationDomain);
        urlProtocol = metaData.getString(META_URL_PROTOCOL, urlProtocol);
        // The key is checked first because getBoolean would return false for a missing key,
        // turning "unset" into "disabled".
        if (metaData.containsKey(META_TEST_MODE)) testModeEnabled = metaData.getBoolean(META_TEST_MODE);
    }

    public String getApiKey() {
        return apiKey;
    }

    public boolean isVerboseEnabled() {
        return false;
    }

    public List<String> getAppLinkDomains() {
        return Collections.emptyList();
    }

    public boolean isAnalyticsEnabledByDefault() {
        return analyticsEnabledByDefault;
    }

    public boolean getKeepLauncherActivity() {
        return keepLauncherActivity;
    }

    public String getUrlProtocol() {
        return urlProtocol;
    }

    public String getConfigurationDomain() {
        return configurationDomain;
    }

    public Boolean isTestModeEnabled() {
        return testModeEnabled;
    }

    public String getNotificationChannelName() {
        return null;
    }
}

package ai.meldavex.device

// DeviceInfoManager declares these as getter functions; its callers read them as properties.

internal var DeviceInfoManager.analyticsEnabled: Boolean
    get() = getAnalyticsEnabled()
    set(value) = setAnalyticsEnabled(value)

internal val DeviceInfoManager.userId: String?
    get() = getUserId()

internal val DeviceInfoManager.notificationsAllowed: Boolean
    get() = getNotificationsAllowed()

internal val DeviceInfoManager.applicationName: String
    get() = getApplicationName()

internal val DeviceInfoManager.type: String
    get() = getType()

internal val DeviceInfoManager.timeZoneId: String
    get() = getTimeZoneId()

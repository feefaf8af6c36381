package app.core

import android.webkit.GeolocationPermissions

/** Answers a page's geolocation prompt. */
interface LocationDelegate

/** A page's geolocation prompt, answered with the user's choice (not remembered). */
class LocationPermissionRequest(
    val origin: String,
    private val callback: GeolocationPermissions.Callback,
) : (Boolean) -> Unit {
    override fun invoke(granted: Boolean) {
        callback.invoke(origin, granted, false)
    }
}

/** Hands each prompt to the main screen, which asks the user for the location permission. */
class MainScreenLocationDelegate(
    private val requester: ((Boolean) -> Unit) -> Unit,
) : LocationDelegate {
    fun requestLocationPermission(request: LocationPermissionRequest) {
        requester(request)
    }
}

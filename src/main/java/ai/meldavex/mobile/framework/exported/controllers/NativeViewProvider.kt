package ai.meldavex.mobile.framework.exported.controllers

import android.view.View

/**
 * Makes the native view that a `native://` URL names.
 */
interface NativeViewProvider {
    fun getView(identifier: Int, parameters: String): View?
}

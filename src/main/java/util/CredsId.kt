package util

import android.content.Context

/**
 * The creds id before any config is loaded. Credentials are kept per config file (ConfigLoader
 * sets the id from the file's name); until a file is named there is none, which is "", the id
 * that ConfigLoader gives a config loaded from a URL.
 */
@Suppress("UNUSED_PARAMETER")
fun getCredsId(context: Context): String = ""

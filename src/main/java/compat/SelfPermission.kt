package compat

import android.content.Context
import androidx.core.content.ContextCompat

/**
 * Whether the app holds a permission: PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED.
 */
object SelfPermission {
    fun check(context: Context, permission: String): Int = ContextCompat.checkSelfPermission(context, permission)
}

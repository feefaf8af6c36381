/*
 * Small view helpers: dp-to-pixel conversion, and lazy findViewById lookups that resolve on first
 * access; the top-level forms take the view as an argument.
 */
package ai.meldavex.build.screentemplates

import android.content.res.Resources
import android.util.TypedValue
import android.view.View
import androidx.annotation.IdRes

/**
 * Uses the system display metrics, so on a density of 2.0, 8.toPx gives 16f.
 */
internal val Number.toPx
    get() = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this.toFloat(), Resources.getSystem().displayMetrics)

internal fun <T : View?> View.lazyNullableView(@IdRes id: Int) = lazy { findViewById<T>(id) }

/**
 * The !! throws on first access if the id is not found.
 */
internal fun <T : View> View.lazyView(@IdRes id: Int) = lazy { findViewById<T>(id)!! }

@JvmName("lazyViewOf")
internal fun <T : View> lazyView(view: View, @IdRes id: Int) = view.lazyView<T>(id)

@JvmName("lazyNullableViewOf")
internal fun <T : View?> lazyNullableView(view: View, @IdRes id: Int) = view.lazyNullableView<T>(id)

/*
 * Sealed contract for holders that build a view, finish setup, take an optional configurator and
 * supply the view.
 */
package ai.meldavex.build.plugin.nativemenu

import android.content.Context
import android.view.View

sealed class AbstractRecyclableViewHolder {

  abstract fun createView(context: Context)
  abstract fun onViewCreated()
  abstract fun setConfigurator(configurator: RecyclableViewConfigurator?)
  abstract fun requestView(context: Context): View?
}

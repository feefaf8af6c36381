/*
 * Dispatches a click by kind: 0 closes a BrowserDialogFragment, 1 invokes a lambda, and any other
 * kind passes a ButtonView's current state source value to its listener, if set.
 */
package app.core

import android.view.View
import navbar.button.ButtonView

class ActionClickListener(
    private val kind: Int,
    private val target: Any,
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (kind) {
            0 ->  {
                (target as BrowserDialogFragment).closeDialog()     }
            1 ->  {
                (target as () -> Unit).invoke()    }
            else ->  {
            val target = target as ButtonView
            val listener = target.listener
            listener?.invoke(target.currentState.source.value())
        }
        }
    }

}

package ai.meldavex.build.plugin.nativemenu

import android.content.Context
import android.view.LayoutInflater
import android.view.View

/**
 * Holds an [android.view.View] that should be inflated
 * and recycled.
 */
class RecyclableViewHolder(
    private val layoutId: Int,
    private var configurator: RecyclableViewConfigurator? = null
) : AbstractRecyclableViewHolder() {

    private var view: View? = null

    override fun setConfigurator(configurator: RecyclableViewConfigurator?) {
        this.configurator = configurator
    }

    override fun createView(context: Context) {
        // With a null parent, the layout's root layout params are not applied.
        view = LayoutInflater.from(context).inflate(layoutId, null)
    }

    /**
     * Calls the recyclable view configurator, if set, to set up the view.
     */
    public override fun onViewCreated() {
        // no view to configure
        val view = this.view ?: return

        // call configurator, if set
        configurator?.configure(view)
    }

    /**
     * The view is inflated once and reused, but the configurator runs on every request, so it must
     * cope with configuring the same view again.
     */
    override fun requestView(context: Context): View {
        if (view == null) {
            createView(context)
        }

        onViewCreated()

        return requireNotNull(view)
    }
}

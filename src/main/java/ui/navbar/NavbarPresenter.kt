/*
 * Builds and drives a navigation bar for a web page section. inflate creates the bar once and
 * caches it in rootView. It measures the left and right button containers first, so the chosen
 * TitleLayoutStrategy can cap the title's width from their measured widths. Buttons get this
 * presenter as their EventDispatcher; their events go to the WebPageSection set through
 * setListener, and title clicks go to that section's titleClickListener. hideButtons, showButtons,
 * resetTitle and the view controller's getters read lateinit views, so inflate must run before
 * them; onWebPageLoad, reset and onNativeViewShown check rootView and do nothing until then.
 */
package ui.navbar

import ai.meldavex.mobile.framework.R
import ai.meldavex.mobile.framework.exported.controllers.NavbarViewController
import ai.meldavex.mobile.framework.exported.views.navbars.titles.IPublicNavbarTitle
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout.LayoutParams
import app.config.ConfigHeaderStyle
import app.section.web.WebPageSection
import kotlin.math.max
import navbar.button.NavbarButton
import navbar.event.EventDispatcher
import navbar.event.NavbarEvent
import navbar.title.NavbarTitle
import util.dpToPx

open class NavbarPresenter(
    private val context: AppCompatActivity,
    private val style: ConfigHeaderStyle,
    private val defaultTitle: NavbarTitle,
    private val titleLayout: TitleLayoutStrategy,
    private val leftButtons: ArrayList<NavbarButton>,
    private val rightButtons: ArrayList<NavbarButton>,
) : NavbarContract, EventDispatcher, View.OnClickListener {

    /**
     * Set by setListener and cleared by destroy; while null, events and title clicks are dropped.
     */
    private var listener: WebPageSection? = null
    private var rootView: ViewGroup? = null

    /**
     * First assigned in inflate and replaced in resetTitle; reading it before inflate throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var currentTitleView: View
    private lateinit var leftButtonContainer: ViewGroup
    private lateinit var rightButtonContainer: ViewGroup

    /**
     * Starts as, and resetTitle returns it to, the default title; getTitle exposes it.
     */
    private var currentTitle: NavbarTitle = defaultTitle

    override fun getTitle(): IPublicNavbarTitle {
        return currentTitle
    }

    override fun inflate(container: ViewGroup): ViewGroup {
        // Inflation runs once; later calls return the cached view even when a different container
        // is passed.
        if (rootView == null) {
            // attachToRoot is false, so the caller must add the returned view to its container.
            val view = LayoutInflater.from(context).inflate(R.layout.navbar_test, container, false) as ViewGroup
            leftButtonContainer = view.findViewById<ViewGroup>(R.id.leftButtonsContainer)!!
            rightButtonContainer = view.findViewById<ViewGroup>(R.id.rightButtonsContainer)!!

            // Both containers start hidden until showButtons, reached through onWebPageLoad or
            // reset, reveals them.
            leftButtonContainer.visibility = INVISIBLE
            rightButtonContainer.visibility = INVISIBLE

            view.setBackgroundColor(style.backgroundColor)
            val sideMargin = dpToPx(style.navBarSideMargin, context)
            view.setPadding(sideMargin, 0, sideMargin, 0)
            view.visibility = View.VISIBLE

            // The title view is not added here; layoutTitle adds it after setting its constraints.
            currentTitleView = defaultTitle.createView(view)
            val spacing = dpToPx(style.navBarButtonSpacing, context)
            // The spacing listeners go on before the buttons are added, so the first layout pass
            // already applies the margins.
            leftButtonContainer.addOnLayoutChangeListener(LeftButtonSpacingListener(leftButtonContainer, spacing))
            rightButtonContainer.addOnLayoutChangeListener(RightButtonSpacingListener(rightButtonContainer, spacing))

            addButtons(leftButtonContainer, leftButtons)
            // UNSPECIFIED lets each container measure to its buttons' natural width, which
            // layoutTitle reads as measuredWidth. Each measure must therefore follow its
            // addButtons and precede layoutTitle.
            leftButtonContainer.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
            addButtons(rightButtonContainer, rightButtons)
            rightButtonContainer.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
            layoutTitle(view)

            rootView = view
        }
        return rootView!!
    }

    private fun addButtons(viewGroup: ViewGroup, buttons: List<NavbarButton>) {
        buttons.forEach {
            val view = it.createView()
            val size = style.navBarButtonSize
            val margin = style.navBarButtonMargins
            // Each button is a square whose side is the size plus a margin on both sides, in dp.
            // For example, size 24 and margin 8 give 40 dp before dpToPx converts it.
            val styleSize = dpToPx(size + margin * 2f, viewGroup.context)
            view.layoutParams = ViewGroup.LayoutParams(styleSize,  dpToPx(size + margin * 2f, viewGroup.context))
            viewGroup.addView(view)
            // attach hands the button this presenter, whose dispatchEvent forwards the button's
            // events to the listener.
            it.attach(this)
        }
    }

    override fun onClick(v: View?) {
        // Only the title view registers this presenter as its click listener, so every click
        // arriving here is a title click.
        listener?.titleClickListener?.onTitleClick()
    }

    private fun layoutTitle(view: ViewGroup) {
        val context: Context = view.context
        // measuredWidth holds each container's latest measure; on the first call that is the
        // explicit measure in inflate.
        val leftMaxWidth = leftButtonContainer.measuredWidth
        val rightMaxWidth = rightButtonContainer.measuredWidth

        // The cast needs the title view's params to be ConstraintLayout params. applyLayout edits
        // them in place, so its return value is not used here.
        titleLayout.applyLayout(currentTitleView.layoutParams as LayoutParams, context, style, leftMaxWidth, rightMaxWidth)

        view.addView(currentTitleView)
        currentTitleView.setOnClickListener(this)
    }

    override fun createViewController(): NavbarViewController {
        // The getters read the lateinit containers only when called, so the controller can be
        // created before inflate but must be used after it.
        return object : NavbarViewController {
            override fun getNavBarLeftButtonsContainer(): ViewGroup {
                return leftButtonContainer
            }

            override fun getNavBarRightButtonsContainer(): ViewGroup {
                return rightButtonContainer
            }
        }
    }

    override fun destroy() {
        this.listener = null
        currentTitle.destroy()
        defaultTitle.destroy()
        leftButtons.forEach { it.destroy() }
        rightButtons.forEach { it.destroy() }
    }

    override fun hideButtons() {
        leftButtonContainer.visibility = INVISIBLE
        rightButtonContainer.visibility = INVISIBLE
    }

    override fun resetTitle() {
        // removeView has to come before currentTitleView is reassigned, or the old view would stay
        // in the bar; rootView!! throws if inflate hasn't run.
        rootView!!.removeView(currentTitleView)

        currentTitle = defaultTitle
        // The new view is built against the root, then constrained and added by layoutTitle.
        currentTitleView = currentTitle.createView(rootView!!)
        layoutTitle(rootView!!)
    }

    override fun dispatchEvent(event: NavbarEvent) {
        this.listener?.onEvent(event)
    }

    override fun onPause() {
        this.leftButtons.forEach { it.onPause() }
        this.rightButtons.forEach { it.onPause() }
    }

    override fun setListener(listener: WebPageSection) {
        this.listener = listener
    }

    override fun onStart() {

    }

    override fun showButtons() {
        leftButtonContainer.visibility = VISIBLE
        rightButtonContainer.visibility = VISIBLE
    }

    /** A web page loads in the section: its buttons show, their state scripts pick their states. */
    fun onWebPageLoad() {
        // Before inflate the containers are uninitialized, so the guard keeps showButtons from
        // touching them.
        if (rootView != null) showButtons()
    }

    /** The section loads its default page again: the default title and the buttons show. */
    fun reset() {
        if (rootView == null) return
        resetTitle()
        showButtons()
    }

    /** A native view stands in for the page, whose scripts the buttons can't run. */
    fun onNativeViewShown() {
        if (rootView != null) hideButtons()
    }

    /** One pass of the section's refresh: each button's state script runs again. */
    fun refreshUi() {
        leftButtons.forEach { it.refreshUi() }
        rightButtons.forEach { it.refreshUi() }
    }

    /** A back press leaves the buttons and the title as the next page sets them. */
    fun onBackPressed() = Unit

    /**
     * Each strategy sets the title's constraints on its existing params and caps its width at the
     * screen width minus the button areas and both side paddings.
     */
    abstract class TitleLayoutStrategy {
        abstract fun applyLayout(
            params: LayoutParams,
            context: Context,
            style: ConfigHeaderStyle,
            leftMaxWidth: Int,
            rightMaxWidth: Int
        ): LayoutParams

        object LeftTitleLayout : TitleLayoutStrategy() {
            override fun applyLayout(
                params: LayoutParams,
                context: Context,
                style: ConfigHeaderStyle,
                leftMaxWidth: Int,
                rightMaxWidth: Int
            ): LayoutParams {
                // Places the title just right of the left buttons, vertically centred in the bar.
                // Example: screen 1080, left 120, right 240, side margin 32 px gives a max width
                // of 1080 − 120 − 240 − 64 = 656.
                params.apply {
                    leftToRight = R.id.leftButtonsContainer
                    bottomToBottom = R.id.navbar
                    topToTop = R.id.navbar
                    val sideMargin = dpToPx(style.navBarSideMargin, context)
                    matchConstraintMaxWidth =
                        context.resources.displayMetrics.widthPixels - leftMaxWidth - rightMaxWidth - (sideMargin * 2)
                }
                return params
            }
        }

        object RightTitleLayout : TitleLayoutStrategy() {
            override fun applyLayout(
                params: LayoutParams,
                context: Context,
                style: ConfigHeaderStyle,
                leftMaxWidth: Int,
                rightMaxWidth: Int
            ): LayoutParams {
                params.apply {
                    // Places the title just left of the right buttons; the width cap is computed
                    // the same way as in LeftTitleLayout.
                    rightToLeft = R.id.rightButtonsContainer
                    bottomToBottom = R.id.navbar
                    topToTop = R.id.navbar
                    val sideMargin = dpToPx(style.navBarSideMargin, context)
                    matchConstraintMaxWidth =
                        context.resources.displayMetrics.widthPixels - leftMaxWidth - rightMaxWidth - (sideMargin * 2)
                }
                return params
            }
        }

        object CenterTitleLayout : TitleLayoutStrategy() {
            override fun applyLayout(
                params: LayoutParams,
                context: Context,
                style: ConfigHeaderStyle,
                leftMaxWidth: Int,
                rightMaxWidth: Int
            ): LayoutParams {
                // Centred between the bar's edges, the title must clear the wider button group on
                // both sides. Example: screen 1080, left 120, right 240, side margin 32 px gives
                // 1080 − 480 − 64 = 536.
                val maxMargins = max(leftMaxWidth, rightMaxWidth)
                params.apply {
                    leftToLeft = R.id.navbar
                    rightToRight = R.id.navbar
                    topToTop = R.id.navbar
                    bottomToBottom = R.id.navbar
                    val sideMargin = dpToPx(style.navBarSideMargin, context)
                    matchConstraintMaxWidth =
                        context.resources.displayMetrics.widthPixels - maxMargins * 2 - (sideMargin * 2)
                }
                return params
            }
        }
    }
}

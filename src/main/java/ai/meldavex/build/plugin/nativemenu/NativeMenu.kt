package ai.meldavex.build.plugin.nativemenu

import ai.meldavex.mobile.framework.exported.plugin.hub.GlobalPluginAccessPoint
import ai.meldavex.mobile.framework.exported.plugin.hub.PluginAccessPoint
import ai.meldavex.mobile.framework.exported.plugin.plugin.Plugin
import ai.meldavex.mobile.framework.exported.plugin.plugin.SdkLifecycleListener
import ai.meldavex.mobile.framework.js.injections.JsInjectionSingleShot
import ai.meldavex.mobile.framework.section.WebSectionController
import ai.meldavex.mobile.framework.section.listeners.WebSectionListener
import ai.meldavex.mobile.framework.shared.getDrawable
import ai.meldavex.mobile.framework.shared.getFont
import ai.meldavex.mobile.framework.shared.toPixels

import android.animation.ValueAnimator
import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Resources
import android.graphics.Color
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.core.view.doOnPreDraw
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json

import org.json.JSONObject

class NativeMenu(
    private val context: Context,
    private val delegate: NativeMenuDelegate = object : NativeMenuDelegate {}
) : Plugin {
    // Keyed by the section index the page provider receives; ClearNativeSectionViewHoldersListener
    // removes an entry once its section requests another URL.
    private val nativeSectionPageInfoMap = mutableMapOf<Int, NativeSectionPageInfo>()
    private var closeButton: ImageView? = null
    // Filled in register, keyed by the top-level keys of the config JSON.
    private val nativeMenus: MutableMap<String, PluginNativeMenus> = mutableMapOf()
    override val id: String
        get() = "native_menus"

    private val sectionUrlPrefix: String
        get() = "native://$id/"
    private var accessPoint: PluginAccessPoint? = null
    // Non-null exactly while an overlay menu is shown, and always set and cleared together with
    // currentMenu; removeViewFromOverlayIfNeeded relies on this pairing when it uses
    // currentMenu!!.
    private var currentMenuView: View? = null
    private var currentMenu: PluginNativeMenus? = null

    data class NativeSectionPageInfo(val pageUrl: String, val pageVH: RecyclableViewHolder)


    override val info: Plugin.Info get() = Plugin.Info(
        "1.3.0", "1"
    )


    // The back button is reported as consumed (true) only when an overlay is open, and that press
    // also starts closing the overlay.
    override suspend fun initialize(globalAccessPoint: GlobalPluginAccessPoint) {
        this.globalAccessPoint = globalAccessPoint

        globalAccessPoint.setBackButtonDelegate {
            if (currentMenuView != null) {
                removeViewFromOverlayIfNeeded()
                true
            } else {
                false
            }
        }
    }

    // Each config value is read as a string and decoded into PluginNativeMenus; malformed JSON
    // makes register throw before any callback is installed.
    override fun register(accessPoint: PluginAccessPoint, config: String) {

        this.accessPoint = accessPoint
        val configJson = JSONObject(config)
        for (menuId in configJson.keys()) {
            val menuJson = configJson.getString(menuId)
            nativeMenus[menuId] = Json.decodeFromString<PluginNativeMenus>(menuJson)

        }

        // Returning null for URLs outside the prefix means no native page is supplied for them.
        accessPoint.setNativePageProvider { sectionIndex, url ->
            if (url.startsWith(sectionUrlPrefix)) {
                val menuId = url.substring(sectionUrlPrefix.length)
                // The holder is reused per section index whatever the URL, so a stale one is only
                // replaced after the clearing listener removes it.
                val pageInfo = nativeSectionPageInfoMap.getOrPut(sectionIndex) {
                    NativeSectionPageInfo(url, createViewHolder(menuId))
                }

                if (!nativeSectionPageInfoMap.containsKey(sectionIndex)) {
                    nativeSectionPageInfoMap[sectionIndex] = pageInfo
                }

                pageInfo.pageVH.requestView(globalAccessPoint.activity)
            } else {

                null
            }
        }

        // The payload must contain "menu_id"; an unknown id throws from getMenuFromId. A fresh
        // layout is inflated on every call, with the close button enabled.
        accessPoint.setActionDelegate { jsonData ->
            val data = JSONObject(jsonData)
            val menuId = data.getString("menu_id")

            val layout = LayoutInflater.from(globalAccessPoint.activity)
                .inflate(R.layout.native_menu_view, null, false) as ConstraintLayout
            val menu = getMenuFromId(menuId)

            applyListMenu(layout, menu, menuId)
            addViewToOverlay(layout, menu)
        }

        // The login section is tracked under index -1, and the other sections under their position
        // in the list.
        accessPoint.setSdkLifecycleListener(object : SdkLifecycleListener {
            override fun onLoginSectionReady(controller: WebSectionController) {
                controller.addListener(ClearNativeSectionViewHoldersListener(-1))
            }

            override fun onSectionsReady(controllers: List<WebSectionController>) {
                controllers.forEachIndexed { index, controller ->
                    controller.addListener(ClearNativeSectionViewHoldersListener(index))
                }
            }
        })
    }

    // Requesting the same URL keeps the cached page; any other URL drops it, so the next provider
    // call builds a new holder.
    inner class ClearNativeSectionViewHoldersListener(val sectionIndex: Int) : WebSectionListener() {
        override fun onUrlRequested(url: String) {
            val sectionPageInfo = nativeSectionPageInfoMap[sectionIndex]
            sectionPageInfo ?: return
            if (sectionPageInfo.pageUrl != url) {
                nativeSectionPageInfoMap.remove(sectionIndex)
            }
        }
    }

    // Closes any open overlay first, so at most one menu overlay is tracked at a time.
    private fun addViewToOverlay(menuView: View, menu: PluginNativeMenus) {
        removeViewFromOverlayIfNeeded()
        animateIn(menuView, menu.layoutPresentation)

        currentMenu = menu
        currentMenuView = menuView
    }

    // The view is added invisible so it cannot flash at its final spot before the posted animation
    // offsets it; it becomes visible once the value drops below 0.99.
    private fun animateIn(view: View, presentation: LayoutPresentation) {
        view.visibility = View.INVISIBLE
        globalAccessPoint.nativeOverlaysController.addFullscreenOverlay(view)
        animateMenu(view, 1F, 0F, presentation) {
            if (it < 0.99F) {
                view.visibility = View.VISIBLE
            }
        }
    }

    // A value of 1 means fully shifted off-screen by the background's size, and 0 means in place;
    // for example, a background 800 px high at value 0.5 sits 400 px lower. Other presentations
    // get no motion, only additionalAction.
    private fun animateMenu(
        view: View,
        from: Float,
        to: Float,
        presentation: LayoutPresentation,
        additionalAction: (Float) -> Unit
    ) {
        // Posted so that the background's width and height are measured before they are used as
        // offsets.
        view.post {
            // All five views must exist in the layout; a missing one throws here inside the posted
            // runnable.
            val footer = view.findViewById<View>(R.id.menu_footer_container)!!
            val close = view.findViewById<View>(R.id.menu_close_button)!!
            val logo = view.findViewById<View>(R.id.menu_logo)!!
            val content = view.findViewById<View>(R.id.menu_content)!!
            val background = view.findViewById<View>(R.id.menu_background)!!

            ValueAnimator.ofFloat(from, to).apply {
                duration = ANIMATION_DURATION
                interpolator = AccelerateDecelerateInterpolator()
                addUpdateListener {
                    when (presentation) {
                        LayoutPresentation.bottom -> {
                            background.translationY =
                                (it.animatedValue as Float) * background.height.toFloat()
                            close.translationY = (it.animatedValue as Float) * background.height.toFloat()
                            logo.translationY = (it.animatedValue as Float) * background.height.toFloat()
                            content.translationY = (it.animatedValue as Float) * background.height.toFloat()
                            footer.translationY = (it.animatedValue as Float) * background.height.toFloat()
                        }

                        LayoutPresentation.left -> {
                            background.translationX =
                                (it.animatedValue as Float) * -background.width.toFloat()
                            close.translationX = (it.animatedValue as Float) * -background.width.toFloat()
                            logo.translationX = (it.animatedValue as Float) * -background.width.toFloat()
                            content.translationX = (it.animatedValue as Float) * -background.width.toFloat()
                            footer.translationX = (it.animatedValue as Float) * -background.width.toFloat()
                        }

                        else -> Unit
                    }
                    additionalAction(it.animatedValue as Float)
                }
            }.start()

        }
    }

    // The overlay is removed only near the end of the slide, once the value passes 0.99.
    private fun animateOut(view: View, presentation: LayoutPresentation) {
        animateMenu(view, 0F, 1F, presentation) {
            if (it > 0.99F) {
                globalAccessPoint.nativeOverlaysController.removeFullscreenOverlay(view)
            }
        }
    }

    // Does nothing when no overlay is open. The state is cleared right away, so a second call
    // during the exit animation does not animate again.
    private fun removeViewFromOverlayIfNeeded() {
        currentMenuView?.let {
            animateOut(it, currentMenu!!.layoutPresentation)
            currentMenuView = null
            currentMenu = null
        }
    }

    // Set in initialize; reading it earlier throws UninitializedPropertyAccessException.
    private lateinit var globalAccessPoint: GlobalPluginAccessPoint

    // Serves both the overlay (close button shown) and the embedded page (hideCloseButton true). A
    // tap on the layout outside the background closes the overlay.
    private fun applyListMenu(layout: ConstraintLayout, menu: PluginNativeMenus, menuId: String, hideCloseButton: Boolean = false) {
        layout.setOnClickListener { removeViewFromOverlayIfNeeded() }

        val recyclerView = layout.findViewById<RecyclerView>(R.id.menu_content) ?: return
        val entries: List<ListMenuEntry> =
            menu.items.map { ListMenuEntry(it.iconFilename, it.title, it.script) }
        // listStyle is required here; a menu without it fails with a NullPointerException.
        val listStyle = menu.listStyle!!

        // The delegate can claim a click; otherwise the overlay closes and the item's script runs
        // in the active section.
        recyclerView.adapter = ListMenuAdapter(
            entries = entries,
            style = listStyle.toAdapterStyle(),
            delegate = delegate,
            menuId = menuId,
        ) { index, script ->
            if (!delegate.shouldOverrideMenuItemClick(menuId, index)) {
                removeViewFromOverlayIfNeeded()
                runScriptOnActiveSection(script)
            }
        }

        recyclerView.layoutManager = LinearLayoutManager(layout.context)
        val logo = menu.listStyle?.logo
        // Deferred to pre-draw because the background width is only known after layout.
        layout.doOnPreDraw {
            val backgroundView = layout.findViewById<View>(R.id.menu_background)!!
            configureLogo(layout, logo, backgroundView.width)
        }
        // The delegate may add a custom footer view per menu; with null, the container is left
        // empty.
        val footerView = delegate.getFooterView(menuId)
        if (footerView != null) {
            layout.findViewById<FrameLayout>(R.id.menu_footer_container)!!.addView(footerView)
        }

        if (!hideCloseButton) {
            setCloseButton(layout, menu)
        }
        setEdgePositions(layout, menu)
        layout.findViewById<View>(R.id.menu_background)!!.run {
            // Color.parseColor throws IllegalArgumentException on an unparseable color string.
            setBackgroundColor(Color.parseColor(menu.listStyle!!.backgroundColor))
            // Consumes clicks on the menu itself so they don't reach the closing layout
            setOnClickListener {

            }

        }
    }

    private fun getMenuFromId(menuId: String): PluginNativeMenus {
        return nativeMenus[menuId] ?: throw Exception("Menu with id $menuId was not found")
    }

    // Guideline percents are fractions of the parent: left+half limits the menu to the left 66% of
    // the width, and bottom+half leaves the top half empty. Any other pair keeps the guidelines
    // from the layout.
    private fun setEdgePositions(layout: ConstraintLayout, menu: PluginNativeMenus) {
        val right = layout.findViewById<Guideline>(R.id.right_menu_edge)!!
        val top = layout.findViewById<Guideline>(R.id.top_menu_edge)!!
        when (menu.layoutPresentation to menu.layoutSize) {
            Pair(LayoutPresentation.bottom, LayoutSize.full), Pair(LayoutPresentation.left, LayoutSize.full) -> {
                right.setGuidelinePercent(1F)
                top.setGuidelinePercent(0f)
            }

            Pair(LayoutPresentation.left, LayoutSize.half) -> {
                right.setGuidelinePercent(0.66f)
                top.setGuidelinePercent(0f)
            }

            Pair(LayoutPresentation.bottom, LayoutSize.half) -> {
                right.setGuidelinePercent(1f)
                top.setGuidelinePercent(0.5f)
            }
        }
    }

    // When the active index has no matching section controller, the login section is used instead.
    private fun runScriptOnActiveSection(script: String) {
        val sectionIndex = accessPoint!!.sectionNavigationController.getActiveSectionIndex()
        val section =
            accessPoint!!.sectionControllers.getOrNull(sectionIndex) ?: accessPoint!!.loginSectionController
        // Blank the section first, then inject the script once it has reset
        section.loadUrl("about:blank")
        // The script runs after a fixed 200 ms on the main looper, not on a load-finished event.
        Handler(context.mainLooper).postDelayed({
            section.runScript(JsInjectionSingleShot(script))
        }, 200)
    }

    // The menu is looked up by id only when the holder builds its view. The close button is hidden
    // because an embedded page is not dismissed like an overlay.
    private fun createViewHolder(menuId: String): RecyclableViewHolder {
        return RecyclableViewHolder(R.layout.native_menu_view) { view ->
            applyListMenu(view as ConstraintLayout, getMenuFromId(menuId), menuId, true)
        }
    }

    // Runs only when closeAction is configured; otherwise the button keeps the layout's default
    // state.
    private fun setCloseButton(view: ConstraintLayout, menu: PluginNativeMenus) {
        menu.listStyle?.closeAction?.let {
            closeButton = view.findViewById(R.id.menu_close_button)
            closeButton?.let { closeButton ->
                closeButton.setImageDrawable(getDrawable(view.context, it.icon))
                closeButton.imageTintList =
                    ColorStateList.valueOf(Color.parseColor(it.iconColor))
                // Centers the icon in a 50-unit touch target, with both sizes converted through
                // toPixels. For example, 150 px and an icon of 72 px give (150-72)/2 = 39 px per
                // side; an icon larger than the target gets 0.
                val padding = (50.toPixels(globalAccessPoint.activity.resources) - it.iconSize.toPixels(globalAccessPoint.activity.resources)).let { dif ->
                    if (dif > 0) {
                        dif / 2
                    } else {
                        0
                    }
                }
                closeButton.setPadding(padding,padding,padding,padding)
                closeButton.setOnClickListener {
                    removeViewFromOverlayIfNeeded()
                }
                closeButton.visibility = View.VISIBLE
            }
        }
    }

    // Closes any open overlay and detaches all callbacks; the decoded menus and the cached pages
    // stay in memory.
    override fun unregister() {
        removeViewFromOverlayIfNeeded()
        accessPoint?.setNativePageProvider(null)
        accessPoint?.setActionDelegate(null)
        accessPoint?.setSdkLifecycleListener(null)
        accessPoint = null
    }

    private fun configureLogo(layout: ConstraintLayout, logo: Logo?, parentWidth: Int) {
        val logoView = layout.findViewById<ImageView>(R.id.menu_logo)!!
        // Hidden when no logo is configured.
        logoView.visibility = logo?.let { View.VISIBLE } ?: View.GONE
        logo ?: return
        val logoDrawable = getDrawable(layout.context, logo.filename)
        logoDrawable ?: return
        val logoAspectRatio =
            logoDrawable.intrinsicHeight.toFloat() / logoDrawable.intrinsicWidth.toFloat()
        // size is a percentage; for example, a parent 1000 px wide with 20 px margins and size 40
        // gives 0.4 × 960 = 384 px, and a drawable whose height is half its width then gets 192
        // px.
        val logoWidthPercent = logo.size / 100f
        logoView.setImageDrawable(logoDrawable)
        val layoutParams = (logoView.layoutParams as ConstraintLayout.LayoutParams)
        val logoWidth =
            logoWidthPercent * (parentWidth - layoutParams.marginStart - layoutParams.marginEnd)
        layoutParams.width = logoWidth.toInt()
        layoutParams.height = (logoWidth * logoAspectRatio).toInt()
        logoView.layoutParams = layoutParams
        logoView.requestLayout()
    }

    // Fonts must resolve or an exception is thrown, while the chevron is optional and stays null
    // when no filename is given.
    private fun ListStyle.toAdapterStyle() = ListMenuItemsStyle(
        itemBackgroundDefault = Color.parseColor(listEntryBackgroundColor),
        itemBackgroundSelected = Color.parseColor(listEntrySelectedBackgroundColor),
        itemFontColorDefault = Color.parseColor(labelFontColor),
        itemFontColorSelected = Color.parseColor(labelSelectedFontColor),
        itemIconColorDefault = Color.parseColor(iconColor),
        itemIconColorSelected = Color.parseColor(iconSelectedIconColor),
        itemFontDefault = getFont(globalAccessPoint.activity, labelFontName) ?: throw Exception("Missing a font named $labelFontName"),
        itemFontSelected = getFont(globalAccessPoint.activity, labelSelectedFontName) ?: throw Exception("Missing a font named $labelSelectedFontName"),
        itemFontSize = labelFontSize.toFloat(),
        itemIconSize = iconSize.toPixels(globalAccessPoint.activity.resources),
        chevronDrawable = listChevronFilename?.let { getDrawable(globalAccessPoint.activity, it) },
    )
}

/**
 * Milliseconds, shared by the slide-in and slide-out animations.
 */
private const val ANIMATION_DURATION = 200L

// Converts typographic points (1/72 inch) to a size relative to the scaled density.
internal fun Number.pointsToPixels(resources: Resources): Float {
    val value = this.toFloat()
    // For example, densityDpi 320 and scaledDensity 2 turn 12 points into 320/72 × 12 / 2 ≈ 26.67.
    return (resources.displayMetrics.densityDpi.toFloat() / 72) * value / resources.displayMetrics.scaledDensity
}

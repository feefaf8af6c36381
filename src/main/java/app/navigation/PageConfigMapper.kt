/*
 * Builds the app's screens from an AppConfig: a navigation shell chosen by navigation type, one
 * WebPage per standard page, and the navbars, sections and elements inside them. Pages are
 * identified by their position in the config, and -1 stands for the navigation-level page. That
 * same index is used for PageStateStore observation, header sections and JavaScript injection
 * lists, so the shell and the pages stay in step. Routes are resolved through the Router, and page
 * state and variables come from the Koin-provided stores. setUserAgentSuffix has to run before the
 * suffix is needed.
 */
package app.navigation

import actions.BuiltInActions

import ai.meldavex.mobile.framework.js.injections.JsInjection

import androidx.appcompat.app.AppCompatActivity

import app.core.AlternateAction
import app.core.CountryCodeTable
import app.core.DrawableResourceFactory

import bars.PlainNavbar

import common.Defaults
import common.WebViewConfigs

import config.AlternateActionConfig
import config.AppConfig
import config.CustomHeader
import config.ElementConfig
import config.HeaderBehavior
import config.LayoutSpec
import config.NoNavigation
import config.PageConfig
import config.PageType
import config.PluginActionConfig
import config.Route
import config.RouteHeader
import config.ScriptActionConfig
import config.SectionConfig
import config.SinglePageNavigation
import config.StandardActionConfig
import config.TabNavigation

import data.PageStateStore
import data.VariableStore

import factory.ScreenFactory

import header.CustomHeaderView

import injections.InjectionFactory
import injections.InjectionsLibrary
import injections.VariableInjection

import layout.EmptyLayout
import layout.SinglePageLayout
import layout.TabBar
import layout.TabLayout
import layout.TitleBar

import leftnav.LeftNavigationButtons

import navbar.HeaderNavbar
import navbar.Navbar

import org.koin.core.component.KoinComponent
import org.koin.core.component.get

import pages.WebPage

import routing.RouteTarget
import routing.Router

import shell.NavigationShell

import tiles.Tile

import webui.Element
import webui.Section
import webui.SectionLayout

/**
 * Holds only the activity, the injection library and the factory. Every other dependency is looked
 * up from Koin when needed.
 */
class PageConfigMapper(
    val context: AppCompatActivity,
    val injectionsLibrary: InjectionsLibrary,
    val injectionFactory: InjectionFactory,
) : ScreenFactory, KoinComponent {
    /**
     * Must be set through setUserAgentSuffix before createNavigation handles tab or single-page
     * navigation, or before createPages meets a standard page. Reading it unset throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var userAgentSuffix: String

    /**
     * The layout class follows the navigation type. Null navigation is treated like NoNavigation
     * and gives an empty layout that needs no user agent suffix.
     */
    override fun createNavigation(config: AppConfig): NavigationShell {
        return when (val navigation = config.navigation) {
            is TabNavigation -> {

                // Index -1 ties this navbar's header sections to the navigation-level state,
                // matching the -1 injection slot filled by registerInjections.
                val navbar = createNavbar(
                    -1,
                    navigation.page
                )
                val tabBar = TabBar(navigation.tabs, navigation.bar.label)

                // The tab page gets its own web view configuration from the page config together
                // with app-wide appearance and behavior.
                val webViewConfig = WebViewConfigs.create(
                    navigation.page,
                    config.appearance,
                    config.behavior,
                    userAgentSuffix,
                )

                val injections: List<JsInjection> = injectionFactory.navigationBarInjections(
                    config
                )
                TabLayout(
                    context,
                    navbar,
                    tabBar,
                    webViewConfig,
                    injections
                )
            }

            is SinglePageNavigation -> {
                val titleBar = TitleBar(
                    navigation.bar.label
                )
                // Read here, so an unset suffix fails even though no web view config is built in
                // this branch.
                val suffix = userAgentSuffix
                val injections: List<JsInjection> = injectionFactory.navigationBarInjections(
                    config
                )
                SinglePageLayout(
                    context,
                    titleBar,
                    suffix,
                    injections,
                    config.behavior
                )
            }

            is NoNavigation, null -> EmptyLayout(
                context
            )

            else -> throw NoWhenBranchMatchedException()
        }
    }

    /**
     * Walks the pages in config order, and each WebPage gets its position as its index. A LOGIN
     * page throws IllegalArgumentException, which aborts the whole call, so no partial list is
     * returned.
     */
    override fun createPages(config: AppConfig): ArrayList<WebPage> {
        val result = ArrayList<WebPage>()

        config.pages.forEachIndexed { index, item ->
            when (item.type) {
                PageType.STANDARD -> {
                    val navbar = createNavbar(
                        index,
                        item
                    )
                    // Each tile gets its own section, whose state observes the page's index and
                    // whose layout has the tile's column and row counts. The tile keeps its
                    // placement from the config.
                    val tiles = item.tiles.map { tile ->
                        val section = tile.section
                        Tile(
                            Section(
                                section.title,
                                mapElements(section.elements),
                                get<PageStateStore>().observe(index),
                                SectionLayout(context, tile.columns, tile.rows)
                            ),
                            tile.placement
                        )
                    }

                    val webViewConfig = WebViewConfigs.create(
                        item,
                        config.appearance,
                        config.behavior,
                        userAgentSuffix,
                    )

                    // Left navigation is only built when there is more than one page.
                    val leftNavigationButtons = if (config.pages.size > 1) {
                        // A page without a title gets an empty id reference, and a page without a
                        // route falls back to Route("home").
                        val leftItemIdReference = item.title ?: ""
                        val leftNavigationRoute = item.route ?: Route(
                            "home"
                        )
                        val target = resolveRoute(
                            leftNavigationRoute
                        )

                        LeftNavigationButtons(
                            item.menu,
                            target,
                            null,
                            leftItemIdReference
                        )
                    } else {
                        // A single-page config gets the shared default with no left navigation.
                        Defaults.noLeftNavigation
                    }

                    result.add(
                        WebPage(
                            context,
                            index,
                            navbar,
                            tiles,
                            webViewConfig,
                            leftNavigationButtons,
                            item.name
                        )
                    )
                }

                PageType.MODAL -> TODO()

                PageType.LOGIN -> throw IllegalArgumentException("It's not expected at the moment to generate a Login page here")
            }
        }

        return result
    }

    /**
     * The header's content decides the navbar: a custom header is drawn by CustomHeaderView, and a
     * route header is drawn by a SectionLayout built from the resolved route. Both then map
     * behavior to a mode in the same way and build top and bottom sections with the header's
     * layout. A missing header or missing content gives a PlainNavbar.
     */
    fun createNavbar(
        pageIndex: Int,
        page: PageConfig
    ): Navbar {
        val header = page.header
        return when (val content = header?.content) {
            is CustomHeader -> {
                val view = CustomHeaderView(
                    context,
                    page.title,
                    content
                )
                val mode = when (content.behavior) {
                    HeaderBehavior.FIXED -> HeaderNavbar.Mode.Fixed
                    HeaderBehavior.SCROLL -> HeaderNavbar.Mode.Scroll
                    HeaderBehavior.OVERLAY -> HeaderNavbar.Mode.Overlay
                }

                // Content was read from header?.content, so reaching this branch means header was
                // not null and the !! cannot throw.
                HeaderNavbar(
                    context,
                    header!!.layout,
                    view,
                    mode,
                    buildSections(
                        pageIndex,
                        header.topSections,
                        header.layout
                    ),
                    buildSections(
                        pageIndex,
                        header.bottomSections,
                        header.layout
                    )
                )
            }

            is RouteHeader -> {
                val view = SectionLayout(
                    context,
                    resolveRoute(
                        content.route
                    )
                )
                val mode = when (content.behavior) {
                    HeaderBehavior.FIXED -> HeaderNavbar.Mode.Fixed
                    HeaderBehavior.SCROLL -> HeaderNavbar.Mode.Scroll
                    HeaderBehavior.OVERLAY -> HeaderNavbar.Mode.Overlay
                }

                HeaderNavbar(
                    context,
                    header!!.layout,
                    view,
                    mode,
                    buildSections(
                        pageIndex,
                        header.topSections,
                        header.layout
                    ),
                    buildSections(
                        pageIndex,
                        header.bottomSections,
                        header.layout
                    )
                )
            }

            // Covers both a missing header and a header whose content is null.
            null -> PlainNavbar(
                context,
                1
            )

            else -> throw NoWhenBranchMatchedException()
        }
    }

    /**
     * Sections keep the order of their configs. Each one gets its own state observation for the
     * page index and a layout spaced by the header's spacing value. An empty config list gives an
     * empty result.
     */
    fun buildSections(
        pageIndex: Int,
        sectionConfigs: ArrayList<SectionConfig>,
        layout: LayoutSpec
    ): ArrayList<Section> {
        val sections = ArrayList<Section>()
        sectionConfigs.forEach { section ->
            val title = section.title
            val elements = mapElements(section.elements)

            val state = get<PageStateStore>().observe(
                pageIndex
            )

            val sectionLayout = SectionLayout(
                context,
                SectionLayout.Spacing(layout.spacing)
            )

            Section(
                title,
                elements,
                state,
                sectionLayout
            ).apply { sections.add(this) }
        }
        return sections
    }

    /**
     * Each element's action config is turned into an action. Standard and alternate configs map to
     * shared objects. A script becomes a CountryCodeTable built from the script, whose payload
     * runs it inline. A plugin becomes a DrawableResourceFactory whose payload carries the plugin
     * id and data. Element order follows the config.
     */
    fun mapElements(elements: ArrayList<ElementConfig>): ArrayList<Element> {
        val res = ArrayList<Element>()
        elements.forEach {
            val action =
                when (val action = it.action) {
                    StandardActionConfig -> BuiltInActions.standard
                    AlternateActionConfig -> AlternateAction
                    is ScriptActionConfig -> CountryCodeTable(action.script)

                    is PluginActionConfig -> DrawableResourceFactory(action.pluginId, action.data)

                    else -> throw NoWhenBranchMatchedException()
                }

            val element = Element(
                it.label,
                action,
                resolveRoute(
                    it.route
                ),
                it.icon,
                it.style,
                it.badge
            )
            res.add(element)
        }
        return res
    }

    /**
     * The Router is fetched from Koin on every call instead of being kept.
     */
    fun resolveRoute(route: Route): RouteTarget {
        val internalRouter: Router = get()
        return internalRouter.resolve(
            route,
        )
    }

    /**
     * Fills the -1 slot first, then one slot per page. Tab navigation gets the full page set of
     * injections for its tab page. Single-page navigation gets only core, bridge, viewport, config
     * and settings injections. NoNavigation or null leaves -1 untouched.
     */
    override fun registerInjections(config: AppConfig) {
        when (val navigation = config.navigation) {
            is TabNavigation -> addInjections(
                config,
                pageIndex = -1,
                navigation.page,
            )

            is SinglePageNavigation -> injectionsLibrary.forPage(-1)
                .apply {
                    add(
                        injectionFactory.coreInjection()
                    )
                    add(
                        injectionFactory.bridgeInjection()
                    )
                    add(
                        injectionFactory.viewportInjection()
                    )
                    addAll(
                        injectionFactory.configInjections(
                            config
                        )
                    )
                    add(
                        injectionFactory.settingsInjection(
                            config
                        )
                    )
                }

            else -> {}
        }

        // Every page is registered at its position, the same index createPages gives its WebPage.
        config.pages.forEachIndexed { index, page ->
            addInjections(
                config,
                index,
                page
            )
        }
    }

    fun addInjections(
        config: AppConfig,
        pageIndex: Int,
        page: PageConfig
    ) {
        // Injections are added to the page's slot in the order written. Calling this twice for one
        // index adds the same kinds again rather than replacing them.
        injectionsLibrary.forPage(pageIndex)
            .apply {
                add(
                    injectionFactory.coreInjection()
                )
                add(
                    injectionFactory.bridgeInjection()
                )
                add(
                    injectionFactory.viewportInjection()
                )
                addAll(
                    injectionFactory.defaultInjections()
                )
                addAll(
                    injectionFactory.scriptInjections(
                        page.injections.scripts
                    )
                )
                addAll(
                    injectionFactory.styleInjections(
                        page.injections.styles
                    )
                )
                addAll(
                    injectionFactory.pluginInjections(
                        page.injections.plugins
                    )
                )
                addAll(
                    injectionFactory.configInjections(
                        config
                    )
                )
                add(
                    injectionFactory.themeInjection(
                        config
                    )
                )
                add(
                    injectionFactory.settingsInjection(
                        config
                    )
                )
                add(
                    injectionFactory.pageIndexInjection(
                        pageIndex,
                        config
                    )
                )
                // The navigation injection goes to exactly one level. With tabs it goes only to
                // -1: three pages under tabs give it to -1 alone. Without tabs it goes to every
                // real page: two pages under single-page navigation give it to 0 and 1. Pages
                // under NoNavigation also receive it.
                if (pageIndex == -1 && config.navigation is TabNavigation || pageIndex != -1 && config.navigation !is TabNavigation) {
                    add(
                        injectionFactory.navigationInjection(
                            config
                        )
                    )
                }
                // Each page variable becomes an injection of its name and value, bound to the
                // shared VariableStore.
                addAll(
                    page.variables.map { variable ->
                        VariableInjection(
                            variable.name,
                            variable.value,
                            get<VariableStore>()
                        )
                    }
                )
            }
    }

    /**
     * Can be called again, and later builds then use the new text. Objects that were already
     * created keep the suffix they were given.
     */
    override fun setUserAgentSuffix(text: String) {
        this.userAgentSuffix = text
    }

}

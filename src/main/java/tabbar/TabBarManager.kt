package tabbar

import ai.meldavex.mobile.framework.exported.controllers.TabBarViewsController
import ai.meldavex.mobile.framework.section.elements.bottom.SectionIcon
import androidx.appcompat.app.AppCompatActivity
import app.bridge.ConfigListener
import app.bridge.ConfigRepository
import app.bridge.CounterStore
import app.config.Config
import app.config.ConfigSection
import app.config.ConfigStyle
import app.config.TabBarStyle
import app.core.MainScreenHolder
import image.IconSource

/**
 * The main screen presenter's tab bar: the app's tab bar (app.tabbar.TabBarManager) with one tab
 * per section. Each tab's icons and badge come from the section of the same index in the config
 * loaded last; its title from the presenter. Taps on the tabs go to the listener.
 */
class TabBarManager internal constructor(
    private val activity: AppCompatActivity,
    cartRepository: CounterStore,
    configRepository: ConfigRepository,
) : MainScreenHolder.Presenter, ConfigListener {

    private val tabBar = app.tabbar.TabBarManager(activity, cartRepository)
    private var configSections: List<ConfigSection> = emptyList()
    private var listener: ((Int) -> Unit)? = null

    /** The presenter's content sections, one per tab: a tap starts its section or runs its same-section action. */
    override var sections: List<MainScreenHolder.Section> = emptyList()
    override val navigationListeners = MainScreenHolder.NavigationListeners()

    /** A tap on the selected tab reaches the listener too: the presenter shows that section again. */
    override val selectionTracker = MainScreenHolder.SelectionTracker { selectSection(it) }

    init {
        tabBar.setListener(MainScreenHolder(this))
        configRepository.attach(this)
    }

    override fun onNewConfig(result: Config) {
        configSections = result.sections
    }

    override fun onLoadingConfig() {}

    fun setup(style: ConfigStyle, tabBarStyle: TabBarStyle) = tabBar.applyStyle(style, tabBarStyle)

    fun setTitles(titles: List<String>) {
        tabBar.setItems(titles.mapIndexedTo(ArrayList()) { index, title -> sectionIcon(index, title).icon })
    }

    fun setTitle(index: Int, title: String) = tabBar.updateItem(index, sectionIcon(index, title).icon)

    fun setOnTabSelectedListener(listener: (Int) -> Unit) {
        this.listener = listener
    }

    fun show() = tabBar.show()

    fun hide() = tabBar.hide()

    /** Shows the tab at index as the selected one; with notify, the listener hears of it as of a tap. */
    fun selectTab(index: Int, notify: Boolean) {
        tabBar.getNavigation().setCurrentItem(index)
        if (notify) selectSection(index)
    }

    fun getView(): TabBarViewsController? = tabBar.createViewsController()

    override fun selectSection(index: Int) {
        listener?.invoke(index)
    }

    private fun sectionIcon(index: Int, title: String): SectionIcon {
        val section = configSections.getOrNull(index)
        return SectionIcon(
            IconSource(activity, section?.image?.name),
            section?.activeImage?.let { IconSource(activity, it.name) },
            index,
            title,
            section?.badge,
        )
    }
}

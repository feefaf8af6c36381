/*
 * Describes one section: its title, images, URL, loading and zoom behaviour, header, web contents,
 * counters, floating buttons, badge and the URL patterns it handles.
 */
package app.config

/**
 * Fields with defaults, such as activeImage, type and features, may be left out; image, header and
 * badge must be passed, though each may be null.
 */
data class ConfigSection(
    val title: String,
    val image: LocalConfigImage?,
    val activeImage: LocalConfigImage? = null,
    val type: Int = 1,
    val url: String,
    val percentageBeforeShown: Int,
    val isScrollableWhileLoading: Boolean,
    val shouldShowTransitionLoader: Boolean = true,
    val shouldPreventZooming: Boolean,
    val allowPullToRefresh: Boolean,
    val header: ConfigHeader?,
    val webContents: WebContents,
    val counterCollectors: List<CounterCollector>,
    val floatingButtons: ArrayList<ConfigFloatingButton>,
    val badge: Badge?,
    val features: List<Any> = emptyList(),
    val redirectHints: List<String> = emptyList(),
    val handlesUrlPatterns: ArrayList<Regex>,
    val externalLinksPolitics: Any? = null,
)

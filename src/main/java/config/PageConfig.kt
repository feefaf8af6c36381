package config

/**
 * One page: its kind, header, tiles, left menu, injections and page variables.
 */
class PageConfig(
    val name: String,
    val type: PageType,
    val title: String?,
    val route: Route?,
    val menu: List<ElementConfig>,
    val header: HeaderConfig?,
    val tiles: List<TileConfig>,
    val injections: PageInjections,
    val variables: List<VariableConfig>,
)

enum class PageType {
    STANDARD,
    MODAL,
    LOGIN,
}

/** A named place in the app that an element, tab or header leads to. */
data class Route(val name: String)

/** A section shown as a tile of columns × rows at placement. */
class TileConfig(val section: SectionConfig, val columns: Int, val rows: Int, val placement: Int)

/** The scripts, style sheets and plugins injected into a page. */
class PageInjections(val scripts: List<String>, val styles: List<String>, val plugins: List<String>)

/** A variable set in the page under name. */
class VariableConfig(val name: String, val value: String)

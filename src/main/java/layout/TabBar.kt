package layout

import config.TabConfig

/**
 * The tabs of a tab navigation and the label of its bar.
 */
class TabBar(val tabs: List<TabConfig>, val label: String?)

package tiles

import webui.Section

/**
 * A section placed as a tile of a page.
 */
class Tile(val section: Section, val placement: Int)

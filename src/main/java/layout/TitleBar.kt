package layout

/**
 * The bar over a single page, with its label.
 */
class TitleBar(val label: String?)

package webui

import kotlinx.coroutines.flow.Flow

/**
 * A titled group of elements, the page values it shows, and the layout it is placed in.
 */
class Section(
    val title: String?,
    val elements: ArrayList<Element>,
    val state: Flow<Map<String, String>>,
    val layout: SectionLayout,
)

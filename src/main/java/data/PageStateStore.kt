package data

import kotlinx.coroutines.flow.Flow

/**
 * The named values of each page (such as counters), which the page's sections show.
 */
interface PageStateStore {
    fun observe(pageIndex: Int): Flow<Map<String, String>>
}

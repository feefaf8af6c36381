/*
 * Checks that CssInterceptorsManager appends a section's CSS items to a stylesheet response,
 * keeping only the items whose URL pattern matches the page named in the request's Referer.
 */
package css

import ai.meldavex.mobile.framework.baseapp.pageRequest
import ai.meldavex.mobile.framework.js.injections.anyUrlPattern
import android.app.Application
import app.bridge.InterceptorStore
import app.config.ConfigCssItem
import app.config.mapper.ConfigManager
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import shop.ShopSite

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CssInterceptorsManagerTest {

    @Test
    fun aCssItemWithAUrlPatternGoesOnlyIntoTheStylesheetsOfThePagesItMatches() {
        // A local shop site serves the stylesheet; the finally block stops it even when an
        // assertion fails.
        val site = ShopSite.start(0)
        try {
            val bundled = runBlocking { ConfigManager(RuntimeEnvironment.getApplication()).loadFromFile("config_derived.json") }
            val css = listOf(ConfigCssItem("body", "margin: 0;", anyUrlPattern), ConfigCssItem(".price", "color: red;", Regex(".*/product/.*")))
            // The bundled first section, with its CSS replaced by the two test items; setup gets a
            // config holding only this section, whose interceptors are then read under 0.
            val home = bundled.sections[0].let { it.copy(webContents = it.webContents.copy(css = css)) }
            val interceptors = InterceptorStore()
            CssInterceptorsManager(interceptors).setup(bundled.copy(sections = arrayListOf(home)))

            fun addedFor(page: String): String {
                val request = pageRequest(site.origin() + "/styles.css", mapOf("Referer" to site.origin() + page))
                val text = interceptors.getInterceptors(0).all.single().intercept(request)!!.data.readBytes().toString(Charsets.UTF_8)
                // Drops the site's own stylesheet up to its last rule, leaving only the text the
                // interceptor appended.
                return text.substringAfter(".cart-count { font-weight: bold; }\n")
            }
            assertEquals("body {margin: 0;}", addedFor("/"))
            assertEquals("body {margin: 0;}\n.price {color: red;}", addedFor("/product/7"))
        } finally {
            site.stop()
        }
    }
}

package css

import ai.meldavex.mobile.framework.interceptors.RequestInterceptor
import app.bridge.InterceptorProvider
import app.config.Config
import app.config.ConfigCssItem
import app.webview.ContentInterceptor

/**
 * Puts each section's configured CSS into the stylesheets its pages load, so the rules apply as
 * the page is drawn: the section's stylesheet responses are fetched by a [ContentInterceptor] and
 * the CSS items whose URL pattern matches the requesting page (its Referer) appended.
 */
class CssInterceptorsManager(private val interceptors: InterceptorProvider) {

    fun setup(config: Config) {
        config.sections.forEachIndexed { index, section ->
            val items = section.webContents.css
            if (items.isEmpty()) return@forEachIndexed
            interceptors.getInterceptors(index).addInterceptors(listOf(RequestInterceptor { request ->
                // Only stylesheets are matched against the items, not every resource of the page.
                if (request.method != "GET" || !request.url.path.orEmpty().endsWith(".css")) return@RequestInterceptor null
                val page = request.requestHeaders.entries.firstOrNull { it.key.equals("Referer", true) }?.value.orEmpty()
                val css = cssOf(items.filter { it.urlPattern.matches(page) })
                if (css.isEmpty()) return@RequestInterceptor null
                val appendCss = object : ContentInterceptor.TextBehaviour {
                    override fun transform(input: String) = input + "\n" + css
                }
                ContentInterceptor(arrayListOf(appendCss)) { true }.intercept(request)
            }))
        }
    }

    private fun cssOf(items: List<ConfigCssItem>): String =
        items.joinToString("\n") { it.selector + " {" + it.properties + "}" }
}

package css

import app.bridge.InterceptorProvider
import app.config.Config
import app.config.WebContents
import app.webview.ContentInterceptor

/**
 * Puts each section's configured CSS into the stylesheets its pages load, so the rules apply as
 * the page is drawn: the section's stylesheet responses are fetched by a [ContentInterceptor] and
 * the section's CSS items appended.
 */
class CssInterceptorsManager(private val interceptors: InterceptorProvider) {

    fun setup(config: Config) {
        config.sections.forEachIndexed { index, section ->
            val css = cssOf(section.webContents)
            if (css.isEmpty()) return@forEachIndexed
            val appendCss = object : ContentInterceptor.TextBehaviour {
                override fun transform(input: String) = input + "\n" + css
            }
            interceptors.getInterceptors(index).addInterceptors(listOf(
                ContentInterceptor(arrayListOf(appendCss)) { request ->
                    request.method == "GET" && request.url.path.orEmpty().endsWith(".css")
                }
            ))
        }
    }

    private fun cssOf(contents: WebContents): String =
        contents.css.joinToString("\n") { it.selector + " {" + it.properties + "}" }
}

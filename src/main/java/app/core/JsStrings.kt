package app.core

/** Text put into a script's template literal (`...`). */
object JsStrings {
    fun escape(text: String): String =
        text.replace("\\", "\\\\").replace("`", "\\`").replace("\${", "\\\${")
}

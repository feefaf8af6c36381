/*
 * Pairs a URL regex with an integer politic code, compared by regex text.
 */
package app.config

import ai.meldavex.build.plugin.tracking.grow.TextHelpers

data class ExternalLinkPolitic (
    val urlPattern: Regex,
    val politic: Int
) {
    // Equality and hash use urlPattern.pattern rather than urlPattern itself.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as ExternalLinkPolitic
        // Regex options are not compared, so the same text with different flags counts as equal.
        if (urlPattern.pattern != other.urlPattern.pattern) return false
        return politic == other.politic
    }

    override fun hashCode(): Int {
        // Int.hashCode is the value itself, so politic 2 gives the pattern hash times 31 plus 2.
        val result = urlPattern.pattern.hashCode() * 31
        return politic.hashCode() + result
    }

    /**
     * politic prints as its TextHelpers name.
     */
    override fun toString() = "CustomExternalLinkPolitic(urlPattern=$urlPattern, " +
        "politic=${TextHelpers.getTargetName(politic)})"
}

package app.multistep.login

/**
 * Hides and shows the forced-login section by the URLs its page loads.
 */
class MultiStepUrlListener(
    val controller: MultiStepLoginController,
    urlToHidePatterns: List<Regex>
) : UrlHidingWebListener(urlToHidePatterns)

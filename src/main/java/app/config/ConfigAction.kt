package app.config

/**
 * What a header or floating button state does when tapped.
 */
sealed class ConfigAction

/** Goes back in the section's history. */
object ConfigActionBack : ConfigAction()

/** Shares the URL of the section's page. */
object ConfigActionShare : ConfigAction()

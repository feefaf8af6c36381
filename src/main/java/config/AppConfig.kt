package config

/**
 * An app described as a navigation shell and its pages (PageConfigMapper builds the screens from
 * it).
 */
class AppConfig(
    val navigation: NavigationConfig?,
    val appearance: Appearance,
    val behavior: Behavior,
    val pages: List<PageConfig>,
)

/** How the app looks; handed on to the pages' web views. */
class Appearance

/** How the app behaves; handed on to the pages' web views and the single-page layout. */
class Behavior

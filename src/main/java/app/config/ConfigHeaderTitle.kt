package app.config

/**
 * A header's title: TitleImage or TitleSectionName.
 */
sealed interface ConfigHeaderTitle

package shell

/**
 * The frame the pages are shown in: tabs, a single page with a title bar, or nothing (the
 * layout package holds the three).
 */
interface NavigationShell

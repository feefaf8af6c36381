package sections

/**
 * The presenter's name for the login section.
 */
typealias LoginSection = section.LoginSection

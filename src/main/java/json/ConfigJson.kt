package json

/**
 * The presenter's name for the v4 JSON config.
 */
typealias ConfigJson = ai.meldavex.mobile.framework.configv4.model.ConfigV4

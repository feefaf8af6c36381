package ai.meldavex.mobile.framework.configv4.model;

import n6.b_2;

/**
 * Three positions; declaration order fixes ordinal(), so reorder with care.
 */
public enum ConfigV4TitlePosition {
    @b_2("center")
    Center,
    @b_2("left")
    Left,
    @b_2("right")
    Right
}

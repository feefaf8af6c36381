package ai.meldavex.mobile.framework.configv4.model;

import n6.b_2;

/**
 * BottomRight is the only position defined, so there is nothing else to choose.
 */
public enum ConfigV4FloatingButtonPosition {
    @b_2("bottom_right")
    BottomRight
}

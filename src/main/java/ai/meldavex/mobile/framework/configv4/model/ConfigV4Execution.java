package ai.meldavex.mobile.framework.configv4.model;

import n6.b_2;

/**
 * Three constants; declaration order fixes ordinal(), so reorder with care.
 */
public enum ConfigV4Execution {
    @b_2("continuous")
    Continuous,
    @b_2("document_end")
    DocumentEnd,
    @b_2("document_start")
    DocumentStart
}

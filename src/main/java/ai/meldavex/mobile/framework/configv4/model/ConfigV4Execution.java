/*
 * Script execution timings; Gson maps each snake_case JSON string to its constant through
 * SerializedName.
 */
package ai.meldavex.mobile.framework.configv4.model;

import com.google.gson.annotations.SerializedName;

public enum ConfigV4Execution {
    @SerializedName("continuous")
    Continuous,
    @SerializedName("document_end")
    DocumentEnd,
    @SerializedName("document_start")
    DocumentStart
}

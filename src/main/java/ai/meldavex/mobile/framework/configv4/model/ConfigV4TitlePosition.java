/*
 * Title alignments read by Gson from the JSON strings center, left and right.
 */
package ai.meldavex.mobile.framework.configv4.model;

import com.google.gson.annotations.SerializedName;

public enum ConfigV4TitlePosition {
    @SerializedName("center")
    Center,
    @SerializedName("left")
    Left,
    @SerializedName("right")
    Right
}

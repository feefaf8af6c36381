/*
 * Gson accepts only "bottom_right" here, mapping it to the single constant BottomRight.
 */
package ai.meldavex.mobile.framework.configv4.model;

import com.google.gson.annotations.SerializedName;

public enum ConfigV4FloatingButtonPosition {
    @SerializedName("bottom_right")
    BottomRight
}

/*
 * Lists the condition kinds. Each SerialName sets the string used when serialized, so input must
 * say "CustomEvent", for example, not the constant name CUSTOM_EVENT.
 */
package ai.meldavex.campaign

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class ConditionType {
    @SerialName("CustomEvent")
    CUSTOM_EVENT,
    @SerialName("ApplicationEvent")
    APPLICATION_EVENT,
    @SerialName("CampaignEvent")
    CAMPAIGN_EVENT,
    @SerialName("PrivacyEvent")
    PRIVACY_EVENT,
    @SerialName("LocationEvent")
    LOCATION_EVENT,
    @SerialName("AttributeChange")
    ATTRIBUTE_CHANGE,
    @SerialName("DeviceInfo")
    DEVICE_INFO
}

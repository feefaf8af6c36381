/*
 * Pairs each campaign kind with an integer code; fromInt reverses the mapping and throws for any
 * unknown code.
 */
package ai.meldavex.campaign

enum class CampaignType(val value: Int) {
    INAPP(1),
    NOTIFICATION(2);

    companion object {
        fun fromInt(value: Int): CampaignType {
            return when (value) {
                1 -> INAPP
                2 -> NOTIFICATION
                else -> throw Exception("Unknown CampaignType $value")
            }
        }
    }
}

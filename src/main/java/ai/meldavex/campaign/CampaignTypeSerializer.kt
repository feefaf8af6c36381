/*
 * Encodes a CampaignType as its bare integer code and decodes it back through fromInt, so the data
 * holds numbers like 1 or 2 rather than enum names. An unknown number throws from fromInt, which
 * aborts the decode.
 */
package ai.meldavex.campaign

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object CampaignTypeSerializer : KSerializer<CampaignType> {
    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor("ai.meldavex.campaign.CampaignTypeSerializer", PrimitiveKind.INT)

    override fun deserialize(decoder: Decoder): CampaignType {
        return CampaignType.fromInt(decoder.decodeInt())
    }

    override fun serialize(encoder: Encoder, value: CampaignType) {
        encoder.encodeInt(value.value)
    }
}

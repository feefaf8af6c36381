/*
 * Converts campaign Date values to and from strings with the format object shared with the
 * attributes. Every parse and format call locks on that object, so callers on different threads do
 * not use it at the same time.
 */
package ai.meldavex.campaign

import ai.meldavex.attribute.AttributeManager
import java.util.Date
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/** Campaign dates as ISO 8601 text, in the format the attributes use. */
object DateSerializer : KSerializer<Date> {
    /**
     * Declared as a string primitive so that formats encode the date as plain text.
     */
    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor("ai.meldavex.campaign.DateSerializer", PrimitiveKind.STRING)

    override fun deserialize(decoder: Decoder): Date = synchronized(AttributeManager.DATE_FORMAT) {
        // The !! turns a null parse result into an exception rather than returning a null Date.
        AttributeManager.DATE_FORMAT.parse(decoder.decodeString())!!
    }

    override fun serialize(encoder: Encoder, value: Date) {
        encoder.encodeString(synchronized(AttributeManager.DATE_FORMAT) { AttributeManager.DATE_FORMAT.format(value) })
    }
}

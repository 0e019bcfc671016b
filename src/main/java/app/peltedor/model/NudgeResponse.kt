/*
 * Holds the stories server's decoded data response: groups, optional ad, user, style and nudge
 * settings, failed groups by key with their exceptions, and the raw info JSON, whose serializer is
 * delegated to PeltedorSerializer kind 2.
 */
package app.peltedor.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.json.JsonObject

/** The stories server's data response, decoded by [PeltedorSerializer] kind 2. */
@Serializable(with = NudgeResponseSerializer::class)
class NudgeResponse internal constructor(
    internal var groupItems: List<PeltedorGroupItem>,
    internal val ad: AdSettings?,
    internal val user: UserSettings?,
    val faultyGroups: Map<Int, Exception>?,
    internal val style: PeltedorStyle?,
    internal val nudge: NudgeSettings?,
    val infoJson: JsonObject
) {
    companion object {
        @JvmField
        val DESCRIPTOR = PrimitiveSerialDescriptor("NudgeResponse", PrimitiveKind.STRING)
    }
}

/**
 * Every KSerializer call on this object is forwarded to a PeltedorSerializer created with kind 2,
 * the cast's result.
 */
@Suppress("UNCHECKED_CAST")
internal object NudgeResponseSerializer : KSerializer<NudgeResponse> by (PeltedorSerializer<NudgeResponse>(2) as KSerializer<NudgeResponse>)

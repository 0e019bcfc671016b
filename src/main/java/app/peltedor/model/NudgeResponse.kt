package app.peltedor.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.json.JsonObject

/** The stories server's data response, decoded by [PeltedorSerializer] kind 2. */
@Serializable(with = NudgeResponseSerializer::class)
internal class NudgeResponse(
    var groupItems: List<PeltedorGroupItem>,
    val ad: AdSettings?,
    val user: UserSettings?,
    val faultyGroups: Map<Int, Exception>?,
    val style: PeltedorStyle?,
    val nudge: NudgeSettings?,
    val infoJson: JsonObject
) {
    companion object {
        @JvmField
        val DESCRIPTOR = PrimitiveSerialDescriptor("NudgeResponse", PrimitiveKind.STRING)
    }
}

@Suppress("UNCHECKED_CAST")
internal object NudgeResponseSerializer : KSerializer<NudgeResponse> by (PeltedorSerializer<NudgeResponse>(2) as KSerializer<NudgeResponse>)

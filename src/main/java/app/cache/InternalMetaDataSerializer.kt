/*
 * Serializes InternalMetaData with kotlinx.serialization in the form the plugin generates. The
 * descriptor declares four optional elements in a fixed index order, and childSerializers lists
 * matching nullable serializers in that order. serialize writes an element only when it is
 * non-null or the format asks for defaults. deserialize reads whatever indices the decoder reports
 * until DECODE_DONE, then builds the object.
 */
package app.cache

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

@OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)
internal object InternalMetaDataSerializer : GeneratedSerializer<InternalMetaData> {
    /**
     * The serial name string is the class name that formats see, separate from the Kotlin package.
     * The count 4 must equal the number of addElement calls below.
     */
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("com.fentavio.peltedor.data.managers.processing.InternalMetaData",
            InternalMetaDataSerializer, 4).apply {
            // The `true` flag marks each element optional, so input missing a key decodes without
            // error and that field stays null.
            addElement("eTag", true)
            addElement("cacheEndTs", true)
            addElement("cacheHash", true)
            addElement("sdkVersion", true)
        }

    /**
     * Position in this array is the element index, so the order must stay eTag, cacheEndTs,
     * cacheHash, sdkVersion to match the descriptor.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        String.serializer().nullable,
        Long.serializer().nullable,
        String.serializer().nullable,
        String.serializer().nullable
    )

    override fun serialize(encoder: Encoder, value: InternalMetaData) {
        val internalMetaData = value
        val internalMetaDataOutput = encoder.beginStructure(descriptor)
        // Null equals the default here, so a null eTag is left out unless the format encodes
        // defaults. For example, eTag "abc" is always written, while a null eTag with defaults off
        // leaves no key.
        if (internalMetaDataOutput.shouldEncodeElementDefault(descriptor, 0) || internalMetaData.eTag != null) {
            internalMetaDataOutput.encodeNullableSerializableElement(descriptor, 0, String.serializer(), internalMetaData.eTag)
        }
        if (internalMetaDataOutput.shouldEncodeElementDefault(descriptor, 1) || internalMetaData.cacheEndTs != null) {
            internalMetaDataOutput.encodeNullableSerializableElement(descriptor, 1, Long.serializer(), internalMetaData.cacheEndTs)
        }
        if (internalMetaDataOutput.shouldEncodeElementDefault(descriptor, 2) || internalMetaData.cacheHash != null) {
            internalMetaDataOutput.encodeNullableSerializableElement(descriptor, 2, String.serializer(), internalMetaData.cacheHash)
        }
        if (internalMetaDataOutput.shouldEncodeElementDefault(descriptor, 3) || internalMetaData.sdkVersion != null) {
            internalMetaDataOutput.encodeNullableSerializableElement(descriptor, 3, String.serializer(), internalMetaData.sdkVersion)
        }
        internalMetaDataOutput.endStructure(descriptor)
    }

    override fun deserialize(decoder: Decoder): InternalMetaData {
        // Each local starts at null, so an element absent from the input keeps its default.
        var eTagDecoded: String? = null
        var cacheEndTsDecoded: Long? = null
        var cacheHashDecoded: String? = null
        var sdkVersionDecoded: String? = null

        val internalMetaDataInput = decoder.beginStructure(descriptor)
        loop@ while (true) {
            // The decoder may return indices in any order. Each value goes to its slot, with the
            // previous value passed in, and an index outside 0 to 3 throws UnknownFieldException.
            when (val i = internalMetaDataInput.decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> break@loop
                0 -> eTagDecoded = internalMetaDataInput.decodeNullableSerializableElement(descriptor, i, String.serializer(), eTagDecoded)
                1 -> cacheEndTsDecoded = internalMetaDataInput.decodeNullableSerializableElement(descriptor, i, Long.serializer(), cacheEndTsDecoded)
                2 -> cacheHashDecoded = internalMetaDataInput.decodeNullableSerializableElement(descriptor, i, String.serializer(), cacheHashDecoded)
                3 -> sdkVersionDecoded = internalMetaDataInput.decodeNullableSerializableElement(descriptor, i, String.serializer(), sdkVersionDecoded)
                else -> throw UnknownFieldException(i)
            }
        }
        // endStructure runs only after DECODE_DONE and closes the structure opened by
        // beginStructure.
        internalMetaDataInput.endStructure(descriptor)
        // Four positional arguments resolve to the primary constructor in eTag, cacheEndTs,
        // cacheHash, sdkVersion order, so the decoded sdkVersion is kept rather than replaced by
        // the fixed one.
        return InternalMetaData(eTagDecoded, cacheEndTsDecoded, cacheHashDecoded, sdkVersionDecoded)
    }
}

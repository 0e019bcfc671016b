/*
 * Converts STRProductItem to and from any kotlinx.serialization format over a fixed 17-element
 * descriptor. deserialize reads elements in whatever order the decoder gives, keeps each value in
 * a local and sets one bit per element in a mask, then passes the mask and all values to the
 * STRProductItem constructor. serialize hands the field writes to STRProductItem.write$Self. The
 * descriptor, childSerializers and the index cases in deserialize must list the same fields in the
 * same order.
 */
package app.product

import com.fentavio.peltedor.data.managers.product.STRProductItem
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

object ProductItemSerializer : GeneratedSerializer<STRProductItem> {
    /**
     * The Nth addElement call defines index N used in deserialize; the second argument marks the
     * element optional, true for salesPrice and the seven elements from ctaText on, so nine
     * elements are required.
     */
    public override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("com.fentavio.peltedor.data.managers.product.STRProductItem", this, 17).apply {
        this.addElement("productId", false)
        this.addElement("productGroupId", false)
        this.addElement("title", false)
        this.addElement("url", false)
        this.addElement("desc", false)
        this.addElement("price", false)
        this.addElement("salesPrice", true)
        this.addElement("currency", false)
        this.addElement("imageUrls", false)
        this.addElement("variants", false)
        this.addElement("ctaText", true)
        this.addElement("wishlist", true)
        this.addElement("accountId", true)
        this.addElement("id", true)
        this.addElement("availability", true)
        this.addElement("formattedPrice", true)
        this.addElement("formattedSalesPrice", true)
    }

    /**
     * Returns one serializer per element in descriptor order; desc, imageUrls and every optional
     * element accept null, while variants is a plain list of ProductVariantSerializer.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        val _stringSerializer = String.serializer()
        val _floatSerializer = Float.serializer()
        return arrayOf(_stringSerializer, _stringSerializer, _stringSerializer, _stringSerializer, _stringSerializer.nullable, _floatSerializer, _floatSerializer.nullable, _stringSerializer, ListSerializer(_stringSerializer).nullable, ListSerializer(ProductVariantSerializer), _stringSerializer.nullable, Boolean.serializer().nullable, Int.serializer().nullable, _stringSerializer.nullable, _stringSerializer.nullable, _stringSerializer.nullable, _stringSerializer.nullable)
    }

    override fun deserialize(decoder: Decoder): STRProductItem {
        val descriptor = this.descriptor
        val `input` = decoder.beginStructure(descriptor)
        // The String locals stay null and price stays 0 unless their element is read; the Any?
        // locals are cast to their element types only when the object is built.
        var productId = null as String?
        var productGroupId = null as String?
        var title = null as String?
        var url = null as String?
        var desc = null as Any?
        var price = 0F.toFloat()
        var salesPrice = null as Any?
        var currency = null as String?
        var imageUrls = null as Any?
        var variants = null as Any?
        var ctaText = null as Any?
        var wishlist = null as Any?
        var accountId = null as Any?
        var id = null as Any?
        var availability = null as Any?
        var formattedPrice = null as Any?
        var formattedSalesPrice = null as Any?
        // Bit n is set once element n has been read
        var seen = 0
        // A repeated element overwrites the earlier value, and its bit is already set.
        var reading: Boolean = true
        while (reading) {
            // -1 ends the loop, 0 to 16 map to descriptor elements, and any other index throws
            // UnknownFieldException.
            val index = `input`.decodeElementIndex(descriptor)
            when (index) {
                -1 -> reading = false
                0 -> {
                    productId = `input`.decodeStringElement(descriptor, 0)
                    seen = seen or 0x1
                }
                1 -> {
                    productGroupId = `input`.decodeStringElement(descriptor, 1)
                    seen = seen or 0x2
                }
                2 -> {
                    title = `input`.decodeStringElement(descriptor, 2)
                    seen = seen or 0x4
                }
                3 -> {
                    url = `input`.decodeStringElement(descriptor, 3)
                    seen = seen or 0x8
                }
                4 -> {
                    // desc is nullable but required, so it goes through the nullable decode with
                    // its previous value passed in.
                    desc = `input`.decodeNullableSerializableElement(descriptor, 4, String.serializer(), desc as String?)
                    seen = seen or 0x10
                }
                5 -> {
                    // price has no null path; if it never appears the local keeps 0 and only the
                    // missing 0x20 bit shows it.
                    price = `input`.decodeFloatElement(descriptor, 5)
                    seen = seen or 0x20
                }
                6 -> {
                    salesPrice = `input`.decodeNullableSerializableElement(descriptor, 6, Float.serializer(), salesPrice as Float?)
                    seen = seen or 0x40
                }
                7 -> {
                    currency = `input`.decodeStringElement(descriptor, 7)
                    seen = seen or 0x80
                }
                8 -> {
                    imageUrls = `input`.decodeNullableSerializableElement(descriptor, 8, ListSerializer(String.serializer()), imageUrls as List<String>?)
                    seen = seen or 0x100
                }
                9 -> {
                    // variants is the only list read without a null path, each entry decoded by
                    // ProductVariantSerializer.
                    variants = `input`.decodeSerializableElement(descriptor, 9, ListSerializer(ProductVariantSerializer), variants as List<Nothing>?)
                    seen = seen or 0x200
                }
                10 -> {
                    ctaText = `input`.decodeNullableSerializableElement(descriptor, 10, String.serializer(), ctaText as String?)
                    seen = seen or 0x400
                }
                11 -> {
                    wishlist = `input`.decodeNullableSerializableElement(descriptor, 11, Boolean.serializer(), wishlist as Boolean?)
                    seen = seen or 0x800
                }
                12 -> {
                    accountId = `input`.decodeNullableSerializableElement(descriptor, 12, Int.serializer(), accountId as Int?)
                    seen = seen or 0x1000
                }
                13 -> {
                    id = `input`.decodeNullableSerializableElement(descriptor, 13, String.serializer(), id as String?)
                    seen = seen or 0x2000
                }
                14 -> {
                    availability = `input`.decodeNullableSerializableElement(descriptor, 14, String.serializer(), availability as String?)
                    seen = seen or 0x4000
                }
                15 -> {
                    formattedPrice = `input`.decodeNullableSerializableElement(descriptor, 15, String.serializer(), formattedPrice as String?)
                    seen = seen or 0x8000
                }
                16 -> {
                    formattedSalesPrice = `input`.decodeNullableSerializableElement(descriptor, 16, String.serializer(), formattedSalesPrice as String?)
                    // A payload with exactly the nine required elements gives 0x3BF, and one with
                    // all 17 gives 0x1FFFF.
                    seen = seen or 0x10000
                }
                else -> throw UnknownFieldException(index)
            }
        }
        // endStructure must follow the loop so the decoder can finish the object, for example the
        // closing brace in JSON.
        `input`.endStructure(descriptor)
        // The mask goes first so the constructor can tell which elements were present; each cast
        // holds because only the matching case assigns its local.
        return STRProductItem(seen, productId, productGroupId, title, url, desc as String?, price, salesPrice as Float?, currency, imageUrls as List<String>?, variants as List<Nothing>?, ctaText as String?, wishlist as Boolean?, accountId as Int?, id as String?, availability as String?, formattedPrice as String?, formattedSalesPrice as String?, null)
    }

    /**
     * Mirrors deserialize: opens the structure with the same descriptor, lets
     * STRProductItem.write$Self write the fields, then closes it.
     */
    override fun serialize(encoder: Encoder, `value`: STRProductItem) {
        val descriptor = this.descriptor
        val `output` = encoder.beginStructure(descriptor)
        STRProductItem.`write$Self`(`value`, `output`, descriptor)
        `output`.endStructure(descriptor)
    }
}

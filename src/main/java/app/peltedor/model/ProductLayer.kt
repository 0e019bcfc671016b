package app.peltedor.model

import com.fentavio.peltedor.R
import com.fentavio.peltedor.data.managers.product.STRProductItem
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor

/** The products of a layer ("products") with the texts and colours of its product sheet. */
internal class ProductLayer(
    val items: LinkedHashMap<STRProductItem, List<String>>,
    val ctaType: CtaType,
    val cartButtonText: String,
    val cartButtonBackgroundColor: ColorValue,
    val cartButtonTextColor: ColorValue,
    val cartButtonIconVisible: Boolean,
    val cartButtonIconType: String,
    val quantityVisibility: Boolean,
    val descriptionVisibility: Boolean,
    val priceVisibility: Boolean,
    val oldPriceVisibility: Boolean,
    val maxQuantity: Int,
    val headerText: String,
    val goToCartButtonText: String,
    val continueWithStories: String,
    val successMessage: String,
    val successIconVisibility: Boolean,
    val goToCartButtonBackgroundColor: ColorValue,
    val goToCartButtonTextColor: ColorValue,
    val goToCartButtonIconVisibility: Boolean,
    val goToCartButtonIcon: String,
    val continueWithStoriesButtonTextColor: ColorValue,
    val continueWithStoriesButtonBackgroundColor: ColorValue,
    val checkOutButtonText: String,
    val totalText: String,
    val isWishListSettingVisible: Boolean,
    val wishListRemoveMessage: String,
    val wishListAddMessage: String,
    val wishListIcon: String
) {
    /** The interactive filters of the layer; none are decoded yet. */
    val filters: List<String>? = null

    fun getProductItems(): List<STRProductItem> = items.keys.toList()

    /** The drawable of the cart button's icon; every icon type ([cartButtonIconType]) shows the bag. */
    fun iconResource(name: String): Int = R.drawable.str_ic_product_bag

    companion object {
        @JvmField
        val SERIALIZER = PeltedorSerializer<ProductLayer>(10)
        @JvmField
        val DESCRIPTOR: SerialDescriptor = buildClassSerialDescriptor("ProductLayer")
    }
}

/** The products of a layer, each with the ids of the stories it is tagged in. */
internal class ProductItemMap(val items: LinkedHashMap<STRProductItem, List<String>>) {
    companion object {
        @JvmField
        val SERIALIZER = PeltedorSerializer<ProductItemMap>(9)
        @JvmField
        val DESCRIPTOR: SerialDescriptor = buildClassSerialDescriptor("ProductItemMap")
    }
}

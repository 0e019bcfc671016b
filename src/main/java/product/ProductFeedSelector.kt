package product

import com.fentavio.peltedor.config.PeltedorProductConfig
import com.fentavio.peltedor.data.managers.product.STRProductItem
import org.json.JSONObject
import kotlin.math.roundToInt

/**
 * Fills story templates with products of the feed. Each placeholder of a story takes the next
 * product that suits it (one with a sales price where the template shows one), and a product is
 * used once: it is removed from [products]. A story whose placeholders can't all be filled is left
 * out.
 */
internal class ProductFeedSelector(private val productConfig: PeltedorProductConfig) {

    fun selectProducts(products: MutableList<STRProductItem>, stories: List<ProductDaldeLia>): List<JSONObject> =
        stories.mapNotNull { story ->
            val taken = mutableListOf<STRProductItem>()
            val chosen = story.placeholders.map { placeholder ->
                val field = placeholder.fields.firstOrNull()
                val count = if (placeholder.containsOnlyProducts) (field as ProductsField).maxProductCount else 1
                val fits = products.filter { product ->
                    product !in taken && product !in placeholder.nonMatchingProducts && (!placeholder.hasSalesPriceField || product.salesPrice != null)
                }.take(count)
                if (fits.isEmpty()) return@mapNotNull null
                taken += fits
                placeholder to fits
            }
            var text = story.story.toString()
            chosen.forEach { (placeholder, fits) ->
                products.removeAll(fits)
                placeholder.fields.forEach { field ->
                    text = text.replace("@{${field.field}}", JSONObject.quote(value(field, fits)).trim('"'))
                }
            }
            JSONObject(text)
        }

    private fun value(field: ProductField, products: List<STRProductItem>): String {
        val product = products.first()
        return when (field.type) {
            FieldType.Title -> product.title
            FieldType.Image -> product.imageUrls?.getOrNull((field as ImageProductField).id - 1).orEmpty()
            FieldType.CTA -> product.url
            FieldType.Description -> product.desc.orEmpty()
            FieldType.Price -> product.formattedPrice ?: "${product.price} ${product.currency}"
            FieldType.SalesPrice -> product.formattedSalesPrice ?: "${product.salesPrice} ${product.currency}"
            FieldType.Discount -> product.salesPrice?.let { "${((1 - it / product.price) * 100).roundToInt()}%" }.orEmpty()
            FieldType.CTAText -> product.ctaText.orEmpty()
            FieldType.Products -> products.joinToString(",") { it.productId }
            FieldType.ProductID -> product.productId
            FieldType.ProductGroupID -> product.productGroupId
        }
    }
}
